/*
 * Shows a mixed list of blog posts, a category selector row, a sign-in cover card and other rows
 * in a RecyclerView, all held as plain Objects in the base adapter's item list. getItemViewType
 * picks each row's kind from the object's runtime type or from marker strings. onCreateViewHolder
 * and onBindViewHolder branch on that same kind and pass anything else, such as the ad loaders
 * inserted by appendItems, to the base adapter. updateSignInCard may put the sign-in marker at the
 * top. Clicks go to small listener classes that read this adapter's public fields (host activity,
 * forum status, category state) when they fire.
 */
package app.blog.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.melvodex.base.cache.dao.TkForumDaoHelper;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicPreviewInfoBean;
import com.melvodex.postlib.view.TtfTypeTextView;

import app.ads.display.ForumAdManager;
import app.ads.display.ForumSettings;
import app.base.BaseActivity2;
import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.DeviceUtils;
import app.core.StringUtils;
import app.endless.ThemeUtils;
import app.feed.card.BaseItemAdapter;
import app.feed.card.CardActionListener;
import app.feed.cards.ForumFeedCoverHolder;
import app.ui.settings.push.ContentSettings;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.List;

public class BlogListAdapter extends BaseItemAdapter {

    /**
     * Row kinds handled here. onCreateViewHolder checks these values before delegating, so if the
     * base adapter used any of 0 to 3 for its own rows, those rows would be created here instead.
     */
    private static final int VIEW_TYPE_BLOG_ITEM = 0;

    private static final int VIEW_TYPE_CATEGORY_ITEM = 1;

    private static final int VIEW_TYPE_FORUM_FEED_COVER_CARD = 2;

    private static final int VIEW_TYPE_RECOMMEND_FORUM = 3;

    /**
     * Read only by CategoryClickListener, which forwards it unchanged to the category picker.
     */
    public String categoryUrl;

    /**
     * Category named in the selector row; null, or a blank name, shows the all-categories label
     * instead.
     */
    public BlogListItem currentCategory;

    /**
     * Forwarded to the category picker as the "select_position" extra.
     */
    public int selectPosition;

    /**
     * The constructor casts the given Activity to this type, so callers must pass a BaseActivity2.
     * It is used for inflating, strings, preferences and starting activities from the click
     * listeners.
     */
    public BaseActivity2 hostActivity;
    public ForumStatus blogForumStatus;

    /**
     * Created on first use by getFeedHelper and reused after that.
     */
    public ForumSettings feedHelper;

    /**
     * When true, ProfileClickListener ignores avatar taps.
     */
    public boolean isRssForum;

    /**
     * Floor, width and cap used to size preview images in onBindViewHolder.
     */
    public int imageHeight;
    public int imageWidth;
    public int imageMaxHeight;
    /**
     * Filled by FeedLoadCallback each time a feed with forums loads.
     */
    public ArrayList<MelvodexForum> recommendForums;

    /**
     * forumStatus may be null here, which only skips the RSS check. updateSignInCard,
     * getFeedHelper and the click listeners all dereference blogForumStatus, so those paths need
     * it set.
     */
    public BlogListAdapter(Activity activity, ForumStatus forumStatus, OnItemActionListener itemActionListener) {
        super(activity, null);
        this.hostActivity = (BaseActivity2) activity;
        this.blogForumStatus = forumStatus;
        this.itemActionListener = itemActionListener;

        // A substring test, so an rss host under either scheme anywhere in the CMS URL sets the
        // flag.
        if (forumStatus != null && (forumStatus.melvodexForum.getCms_url().contains("http://rss") || forumStatus.melvodexForum.getCms_url().contains("https://rss")))
            isRssForum = true;
        imageHeight = (int) activity.getResources().getDimension(
              R.dimen.trending_topic_image_height);
        imageMaxHeight = (int) activity.getResources().getDimension(R.dimen.trending_topic_image_max_height);
        // Target image width is the screen width minus the horizontal margin on both sides; for
        // example, 1080 px with a 16 px margin gives 1048.
        imageWidth = (int)(activity.getResources().getDisplayMetrics().widthPixels - activity.getResources().getDimension(R.dimen.activity_lone_horizontal_margin) * 2);
    }

    /**
     * May be null; ItemClickListener checks it before forwarding a card tap.
     */
    public OnItemActionListener itemActionListener;

    /**
     * Appends a page, then inserts ad loaders. A null list skips the append but still runs the ad
     * pass. The pass starts from the beginning of the whole list on every call, not only over the
     * new items.
     */
    public void appendItems(List<Object> blogListItems) {
        if ( blogListItems != null){
            for (Object item:blogListItems){
                getItems().add(item);
            }
        }
        ForumSettings settings = getFeedHelper();
        // With n ad units and frequency f, the first ad goes at index (f+1)*n+1. For example, n=2
        // and f=4 gives index 11.
        int offset = settings.adUnits.size();
        offset = (settings.getFrequency() + 1) * offset + 1;
        // Each later ad goes f+1 positions on (11, 16, 21 in the example). The bound re-reads the
        // size after every insert, and allowing index == size lets an ad be appended at the very
        // end.
        for (int offsetIndex = offset; offsetIndex <= getItems().size(); offsetIndex += settings.getFrequency() + 1) {
            ForumAdManager loader = settings.createLoader( "inside");
            loader.noTopMargin = true;
            getItems().add(offsetIndex, loader);
        }
    }


    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /**
     * A String matching neither marker, and any unrecognised object, falls through to the base
     * adapter's typing. A Topic counts as the recommended-forums row only when its feed type is
     * "recommend_forums", as FeedLoadCallback sets it.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = getItems().get(position);
        if (obj instanceof BlogListItem) {
            return VIEW_TYPE_BLOG_ITEM;
        } else if (obj instanceof String) {
            if ("view_type_sign_in_card".equals(obj)) {
                return VIEW_TYPE_FORUM_FEED_COVER_CARD;
            }
            if ("tag_view_type_category".equals(obj)) {
                return VIEW_TYPE_CATEGORY_ITEM;
            }
        } else if (obj instanceof Topic && "recommend_forums".equals(((Topic) obj).getFeedType())){
                return VIEW_TYPE_RECOMMEND_FORUM;
        }
        return super.getItemViewType(position);
    }

    /**
     * Only site type 3 can get the card. It is prepended when no sign-in marker is in the list and
     * the stored per-forum time is unset or far enough in the past. If the marker is already
     * present, the method returns before notifyDataSetChanged. This method reads the stored time
     * but never writes it.
     */
    public void updateSignInCard() {
            if (blogForumStatus.melvodexForum.getSiteType() == 3 ){
                for (int i = 0; i < getItems().size(); i++) {
                    Object obj = getItems().get(i);
                    if (obj != null && obj instanceof String && "view_type_sign_in_card".equals(obj)) {
                        // card already shown, nothing to refresh
                        return;
                    }
                }
                boolean needCard;
                long now = System.currentTimeMillis();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(hostActivity);
                // The key includes the forum id, so each forum has its own time. The default 0
                // means no time was recorded, and the card is shown.
                long lastTime = sharedPreferences.getLong("feed_sign_in_card_time_new_" + blogForumStatus.getForumId(), 0);
                // show again at most once every 30 days
                if (lastTime == 0 || now - lastTime >= 2592000000L) {
                    needCard = true;
                } else {
                    needCard = false;
                }
                if ( needCard) {
                    // Index 0 makes the card the first row.
                    getItems().add(0, "view_type_sign_in_card");
                }
        }
        notifyDataSetChanged();
    }

    /**
     * Created lazily with the "topic_list" placement, so appendItems can call this before anything
     * else has set feedHelper.
     */
    public ForumSettings getFeedHelper() {
         if (feedHelper == null) {
             feedHelper = new ForumSettings(hostActivity, blogForumStatus, "topic_list");
         }
         return feedHelper;
     }




    /**
     * Binds the rows this class knows, then always calls the base binder as well, for every row
     * kind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_BLOG_ITEM) {
            BlogViewHolder viewHolder = (BlogViewHolder) holder;
            Object obj = getItems().get(position);
            if (obj instanceof BlogListItem) {
                final BlogListItem item = (BlogListItem) obj;
                // The preview is shown only if the item has a preview URL and the device setting
                // allows photo previews; otherwise the image is hidden so a recycled row keeps no
                // old picture.
                if (!StringUtils.isEmpty(item.getPreviewImage())) {
                    if (DeviceUtils.isShowPhotoPreview(hostActivity)) {
                        viewHolder.imageView.setVisibility(View.VISIBLE);
                        TopicPreviewInfoBean bean = item.getPreviewInfoBean();
                        // When the origin URL and both dimensions are known, height is scaled to
                        // keep the aspect ratio at the target width. Integer maths multiplies
                        // first: for an 800x600 origin and width 1048, 600*1048/800 = 786. The
                        // result is then clamped between the floor and the cap.
                        if (bean != null && !StringUtils.isEmpty(bean.getOriginUrl()) && bean.getOriginImgWidth() > 0 && bean.getOriginImgHeight() > 0) {
                            int originImageWidth = item.getPreviewInfoBean().getOriginImgWidth();
                            int originImageHeight = item.getPreviewInfoBean().getOriginImgHeight();
                            // This local shadows the field, so the floor is read through
                            // this.imageHeight. If imageWidth is not positive, the origin height
                            // goes straight to clamping.
                            int imageHeight = originImageHeight;
                            if (imageWidth > 0)
                                imageHeight = originImageHeight * imageWidth / originImageWidth;
                            if (imageHeight < this.imageHeight)
                                imageHeight = this.imageHeight;
                            else if (imageHeight > imageMaxHeight)
                                imageHeight = imageMaxHeight;
                            // The layout height is only touched when it differs from the view's
                            // current height.
                            if (viewHolder.imageView.getHeight() != imageHeight) {
                                viewHolder.imageView.getLayoutParams().height = imageHeight;
                            }
                            ForumUtils.loadImageSimple(item.getPreviewInfoBean().getOriginUrl(), viewHolder.imageView, 0);
                        } else {
                            // Without usable origin data, the row uses the fixed floor height and
                            // loads the plain preview URL.
                            if (viewHolder.imageView.getHeight() != imageHeight) {
                                viewHolder.imageView.getLayoutParams().height = imageHeight;
                            }
                            ForumUtils.loadImageSimple(item.getPreviewImage(), viewHolder.imageView, 0);
                        }
                    } else {
                        viewHolder.imageView.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.imageView.setVisibility(View.GONE);
                }
                ColorUtils.applyTextColor(hostActivity, viewHolder.userNameView);
                viewHolder.userNameView.setText(item.getUserName());
                if (DeviceUtils.isShowAvatar(hostActivity)) {
                    viewHolder.avatarView.setVisibility(View.VISIBLE);
                    ForumUtils.loadImage(item.getAvatar(), viewHolder.avatarView,
                            DeviceUtils.isLightTheme(hostActivity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                } else {
                    viewHolder.avatarView.setVisibility(View.GONE);
                }
                viewHolder.moreView.setImageResource(ThemeUtils.pickResByTheme(hostActivity, R.drawable.more_action_icon, R.drawable.more_action_icon_dark));
                viewHolder.titleView.setText(item.getBlogTitle());

                // Time and content preview need a user name and a timestamp that is neither empty
                // nor the literal "null". Otherwise both are cleared, so a recycled row shows no
                // stale text.
                if (item.getUserName() != null && item.getTimeStamp() != null && !item.getTimeStamp().equals("") &&
                        !item.getTimeStamp().equals("null")) {
                    int time = 0;
                    // A timestamp that does not parse as an int leaves time at 0, and that value
                    // is still formatted.
                    try {
                        time = Integer.parseInt(item.getTimeStamp());
                    } catch (Exception ignored) {
                    }
                    String timeStr = "";
                    // The user's smart-time setting chooses relative wording over an absolute
                    // time.
                    if (DateUtils.isSmartTimeEnabled(hostActivity)) {
                        timeStr = ForumUtils.formatRelativeTime(hostActivity, time);
                    } else {
                        timeStr = ForumUtils.formatTime(hostActivity, time);
                    }
                    viewHolder.timeView.setText(timeStr);
                    if (ContentSettings.isContentPreviewEnabled(hostActivity)) {
                        viewHolder.contentView.setVisibility(View.VISIBLE);
                        viewHolder.contentView.setText(item.getContentPreview());
                    } else {
                        viewHolder.contentView.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.timeView.setText("");
                    viewHolder.contentView.setVisibility(View.GONE);
                }

                // Both listeners hold the item itself, so they act on the post bound here even if
                // the list changes later.
                viewHolder.avatarView.setOnClickListener(new ProfileClickListener(this, item));

                viewHolder.moreView.setOnClickListener(new ShareClickListener(this, item));

                BaseActivity2 activity = hostActivity;
                int likeNum = item.getLikeNumber();
                int commentNum = item.getCommentNumber();
                // A count of 0 hides the label. Otherwise it reads " · " plus the number and the
                // singular or plural string; for example, 3 gives " · 3" followed by the plural
                // "likes" text.
                if (likeNum == 0) {
                    viewHolder.likeView.setVisibility(View.GONE);
                } else {
                    viewHolder.likeView.setVisibility(View.VISIBLE);
                    viewHolder.likeView.setText(" · " + likeNum + (likeNum == 1 ? activity.getString(R.string.like) : activity.getString(R.string.likes)));
                }

                if (commentNum == 0) {
                    viewHolder.commentView.setVisibility(View.GONE);
                } else {
                    viewHolder.commentView.setVisibility(View.VISIBLE);
                    viewHolder.commentView.setText(" · " + commentNum + (commentNum == 1 ? activity.getString(R.string.comment) : activity.getString(R.string.comments)));
                }

                // Replaces the card's layout params with wrap-content FrameLayout params: -2dp
                // side margins, 0 top and 12dp bottom. Any exception leaves the existing params in
                // place.
                try {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT

                    );
                    params.setMargins(ForumUtils.dpToPx(activity, -2.0f),
                            ForumUtils.dpToPx(activity, 0.0f),
                            ForumUtils.dpToPx(activity, -2.0f),
                            ForumUtils.dpToPx(activity, 12.0f));
                    viewHolder.cardView.setLayoutParams(params);
                } catch (Exception e) {
                }


                // The position is fixed when the row is bound, not looked up at click time.
                viewHolder.cardView.setOnClickListener(new ItemClickListener(this,position));
            }
        } else if (viewType == VIEW_TYPE_FORUM_FEED_COVER_CARD) {
              ((ForumFeedCoverHolder)holder).bind(hostActivity, blogForumStatus);
        } else if (viewType == VIEW_TYPE_CATEGORY_ITEM) {
            // Every category row shows the adapter's single currentCategory and opens the picker
            // on tap.
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            if (currentCategory == null || StringUtils.isEmpty(currentCategory.getCategoryName())) {
                viewHolder.categoryNameView.setText(hostActivity.getString(R.string.blogsallcategories));
            } else {
                viewHolder.categoryNameView.setText(currentCategory.getCategoryName());
            }
            viewHolder.itemView.setOnClickListener(new CategoryClickListener(this));
        }
        // Runs after the type-specific binding, for every row kind.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_BLOG_ITEM) {
            View view = LayoutInflater.from(hostActivity).inflate(R.layout.blog, parent, false);
            return new BlogViewHolder(view);
        } else if (viewType == VIEW_TYPE_FORUM_FEED_COVER_CARD) {
            View forumItemView = LayoutInflater.from(hostActivity).inflate(R.layout.forumhome_sign_in_card, parent, false);
            // Only the follow action is handled: it records a forum open by id and posts
            // "login_card_follow_forum". Other card actions do nothing.
            return new ForumFeedCoverHolder(forumItemView, new CardActionListener() {
                @Override
                public void onCardAction(CardActionName cardActionName, int position) {
                    if (CardActionName.ForumFeedCoverCard_FollowAction.equals(cardActionName)){
                        TkForumDaoHelper.trackForumOpen(blogForumStatus.getId());
                        ForumUtils.postMessage("login_card_follow_forum");
                    }
                }
            });
        } else if (viewType == VIEW_TYPE_CATEGORY_ITEM) {
            return new CategoryViewHolder(LayoutInflater.from(hostActivity).inflate(R.layout.blog_category_item, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Finds every sub-view once, when the holder is created, so binding does no view lookups.
     */
    public class BlogViewHolder extends RecyclerView.ViewHolder {
        public NewTitleTextView titleView;
        public TtfTypeTextView timeView;
        public ShortContentView contentView;
        public ImageView imageView;
        public ImageView avatarView;
        public TextView userNameView;
        public ImageView moreView;
        public CardView cardView;

        public TextView likeView;
        public TextView commentView;

        public BlogViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardview_layout);
            titleView = itemView.findViewById(R.id.blog_topictitle);
            contentView = itemView.findViewById(R.id.blogs_content);
            timeView = itemView.findViewById(R.id.time);
            imageView = itemView.findViewById(R.id.content_imageview);
            avatarView = itemView.findViewById(R.id.avatar);
            userNameView = itemView.findViewById(R.id.username);
            moreView = itemView.findViewById(R.id.more);
            likeView = itemView.findViewById(R.id.like_number);
            commentView = itemView.findViewById(R.id.comment_number);
        }
    }

    /**
     * Keeps its own itemView reference, which onBindViewHolder uses to attach the category click
     * listener.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryNameView;
        public ImageView categorySelectView;
        public View itemView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            categoryNameView = itemView.findViewById(R.id.blog_category_name);
            categorySelectView = itemView.findViewById(R.id.blog_category_select);
        }
    }

    /**
     * Receives the position captured at bind time and the view type computed for that position
     * when the tap happens.
     */
    public interface OnItemActionListener {
        void onItemAction(int position, int viewType);
    }
}
