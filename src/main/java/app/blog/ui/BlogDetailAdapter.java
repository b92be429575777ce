/*
 * Supplies the rows of a blog detail list: the blog body, comments, users who liked it, ad slots,
 * a follow-forum suggestion, a row of interest tags and a trending-blogs block. Callers fill
 * listItems with model objects. getItemViewType picks each row's kind from the object's class, or
 * from a marker string for the trending block. getView then inflates or reuses a tagged holder for
 * that kind and binds it. The listener classes in this package get the adapter and change its
 * public fields (listItems, showTopAd) before calling notifyDataSetChanged. shouldShowRelatedBlogs
 * reads the dismissal records that HideBlogClickListener writes.
 */
package app.blog.ui;

import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder;
import com.syledor.tapatalkpro.ui.ThreadTagView;
import com.syledor.tapatalkpro.view.FlowLayout;
import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.postlib.view.TtfTypeTextView;

import app.ads.display.AdViewHolder;
import app.ads.display.ForumAdManager;
import app.ads.display.ForumSettings;
import app.base.BaseActivity;
import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.DeviceUtils;
import app.core.StringUtils;
import app.forum.data.BlogBean;
import app.forum.flow.LinkHandler;
import app.preferences.KinStatsHelper;
import app.util.ForumUtils;
import ui.topic.list.BlogContentBuilder;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class BlogDetailAdapter extends BaseAdapter {
    public BaseActivity context;
    public String title;
    /**
     * Starts null and is created by getTopicDetailHelper, so read it through that method rather
     * than directly.
     */
    public ForumSettings topicDetailHelper;
    /**
     * The blog being shown, set by the caller; its threadId is used for dismissal checks and to
     * build the topic URL in ReadMoreLinkMethod.
     */
    public BlogBean topic;
    /**
     * Mixed row models; the class of each entry decides the row kind, as mapped in
     * getItemViewType.
     */
    public ArrayList<Object> listItems;

    /**
     * When true, an ad whose unit key is "bottom" is flagged to drop its bottom margin.
     */
    public boolean showBottomAd = false;
    /**
     * When false, an ad whose unit key is "top" is flagged to drop its top margin;
     * FollowForumClickListener sets it back to true after removing the follow suggestion.
     */
    public boolean showTopAd = true;
    public ForumStatus forumStatus;

    public ArrayList<BlogComment> comments = new ArrayList<>();
    /**
     * Used to find the first and last liker when placing row dividers; getLikeUsers replaces a
     * null list with an empty one.
     */
    public ArrayList<com.melvodex.base.model.UserBean> likeUsers = new ArrayList<>();
    public ArrayList<BlogListItem> trendingBlogs;
    /**
     * True until the trending row is bound once; it is passed to the holder's bind and then
     * cleared, so only the first bind sees true.
     */
    public boolean trendingPending = true;

    public BlogDetailAdapter(BaseActivity context, ForumStatus forumStatus,
                      ArrayList<BlogListItem> trendingBlogs) {
        this.context = context;
        this.forumStatus = forumStatus;
        listItems = new ArrayList<>();
        this.trendingBlogs = trendingBlogs;
    }

    /**
     * Creates the settings for the "topic_detail" screen on first use and returns the same
     * instance afterwards.
     */
    public final ForumSettings getTopicDetailHelper() {
        if (topicDetailHelper == null) topicDetailHelper =
                new ForumSettings(context, forumStatus, "topic_detail");
        return topicDetailHelper;
    }

    public ArrayList<com.melvodex.base.model.UserBean> getLikeUsers() {
        if (likeUsers == null) {
            likeUsers = new ArrayList<>();
        }
        return likeUsers;
    }

    /**
     * Never returns null, though getItem and getItemViewType read the field directly and do not go
     * through this method.
     */
    public ArrayList<Object> getListItems() {
        if (listItems == null) {
            listItems = new ArrayList<>();
        }
        return listItems;
    }

    /**
     * Returns false if this blog's thread id is in the dismissed list, or if the block was
     * dismissed less than seven days ago; any exception inside falls back to true.
     */
    public boolean shouldShowRelatedBlogs() {
        boolean toShow = true;

        try {
            String ids = KinStatsHelper.getDismissedBlogIds(context, forumStatus.getForumId());
            // Stored ids are joined by '-', and the pattern matches only a whole segment: with ids
            // "12-34-56", thread 34 matches but thread 3 does not. Pattern.quote keeps the id
            // literal.
            boolean isMatch = ids.matches("(.*-)?" + Pattern.quote(String.valueOf(topic.threadId)) + "(-.*)?");
            if (isMatch) return false;

            // stays hidden for seven days after the last dismissal
            long now = System.currentTimeMillis();
            // Time written by HideBlogClickListener under the same per-forum key; it is 0 when the
            // block was never dismissed.
            long id = PreferenceManager.getDefaultSharedPreferences(context)
                    .getLong("last_trigger_dismiss_related_blog_discussions_timemills_prefix-" + forumStatus.getForumId(), 0L);
            // A zero or future time leaves toShow true. The limit 604800000 ms is 7 × 24 × 3600 ×
            // 1000, so a dismissal 3 days ago gives false and one 8 days ago gives true.
            if (id > 0 && id <= now){
                toShow = now - id >= 604800000L ? true : false;
            }
        } catch (Exception ex) {
            return toShow;
        }

        return toShow;
    }


    @Override
    public int getCount() {
        // Counts through getListItems, so a null list gives zero rows.
        return getListItems().size();
    }

    @Override
    public Object getItem(int i) {
        return listItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first match wins. Forum → -1, BlogBean → 0, ad → 2,
        // UserBean → 5, any ArrayList → 6, the marker string → 7. Anything else gets 1 and is cast
        // to BlogComment in getView.
        if (listItems.get(position) instanceof MelvodexForum) return -1;
        if (listItems.get(position) instanceof BlogBean) return 0;
        if (listItems.get(position) instanceof com.melvodex.base.model.UserBean) return 5;
        if (listItems.get(position) instanceof ForumAdManager)
            return 2;
        if (listItems.get(position) instanceof ArrayList) return 6;
        // The trending block is marked by this string rather than a model object; its data comes
        // from trendingBlogs.
        if ("recommended_blogs_tag".equals(listItems.get(position))) return 7;
        return 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Branches below reuse the passed-in view only when its tag holds the matching holder
        // type, because a recycled view may come from another kind of row.
        int type = getItemViewType(i);

        if (type == -1) {
            MelvodexForum forum = (MelvodexForum) listItems.get(i);
            RecommendedGroupViewHolder holder;
            if (view != null && view.getTag() != null) {
                view.getTag();
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            // Forum suggestion rows are inflated fresh on every call, and the passed-in view is
            // not reused.
            view = inflater.inflate(R.layout.layout_recommended_group, viewGroup, false);
            holder = new RecommendedGroupViewHolder(view, null,
                    RecommendedGroupViewHolder.GroupChannel.BLOG_FOLLOW_FORUM_TIP);
            // Tapping the card opens the forum home. The follow button gets its own listener bound
            // to this forum, so it can remove this row afterwards.
            holder.itemView.setOnClickListener(new ForumHomeClickListener(BlogDetailAdapter.this));
            holder.forumCard.getFollowForumButton().setOnClickListener(new FollowForumClickListener(BlogDetailAdapter.this, forum));
            view.setTag(holder);
            holder.bind(forum);
            return view;
        }


        if (getItemViewType(i) == 0) {
            BlogBean blog = (BlogBean) listItems.get(i);
            BlogViewHolder holder = null;
            if (view != null && view.getTag() != null && view.getTag() instanceof BlogViewHolder) {
                holder = (BlogViewHolder) view.getTag();
                // Clears the previous blog's body so a reused row does not show two bodies.
                holder.contentLayout.removeAllViews();
            } else {
                holder = new BlogViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.blog_detail, null);
                holder.title = view.findViewById(R.id.topic_title);
                holder.contentLayout = view.findViewById(R.id.post_content);
                holder.linkView = view.findViewById(R.id.webview_link);
                holder.userName = view.findViewById(R.id.blog_user_name);
                // The background follows the current theme and is set only when the view is first
                // inflated.
                if(DeviceUtils.isLightTheme(context)){
                    view.setBackgroundColor(context.getResources().getColor(R.color.white_f8f8f8));
                }else{
                    view.setBackgroundColor(context.getResources().getColor(R.color.black_2nd_bg_dark_1c1c1f));
                }
                view.setTag(holder);
            }
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(blog.quotedText);
            String time;
            // postId is parsed as the timestamp shown in the subtitle; a non-numeric value falls
            // back to 0 instead of failing the row.
            if (!DateUtils.isSmartTimeEnabled(context)) {
                try {
                    time = DateUtils.formatTimestamp(context, Integer.parseInt(blog.postId));
                } catch (Exception ex) {
                    time = DateUtils.formatTimestamp(context, 0L);
                }
            } else {
                try {
                    time = DateUtils.formatTimeAgo(context, Integer.parseInt(blog.postId));
                } catch (Exception ex) {
                    time = DateUtils.formatTimeAgo(context, 0L);
                }
            }
            // The subtitle joins the time and bodyText with a middle dot, for example "2h ago ·
            // text".
            holder.userName.setText(time + " \u00b7 " + blog.bodyText);

            // The read-more link shows only when the blog has a source tag; ReadMoreLinkMethod
            // handles the tap using that tag.
            if (!StringUtils.isEmpty(blog.sourceTag)) {
                holder.linkView.setVisibility(View.VISIBLE);
                String readMoreString = "<a href='Close'>" + context.getResources().getString(R.string.read_more) + "</a>";
                holder.linkView.setText(Html.fromHtml("<font color = #598ecb>" + readMoreString + "</font>"));
                LinkHandler.addLinks(
                        new SpannableString(Html.fromHtml("<font color = #598ecb>" + readMoreString + "</font>")),
                        context,
                        forumStatus.getForumId(),
                        context.getResources().getColor(R.color.link_blue));
                holder.linkView.setMovementMethod(new ReadMoreLinkMethod(BlogDetailAdapter.this, blog));

            } else {
                holder.linkView.setVisibility(View.GONE);
            }

            // Body views are built once and cached on the BlogBean, so scrolling back to the row
            // does not rebuild them.
            if (blog.postContentLayout == null) {
                LinearLayout postContentLayout = new LinearLayout(context);
                postContentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                postContentLayout.setOrientation(LinearLayout.VERTICAL);
                blog.postContentLayout = postContentLayout;
                BlogContentBuilder builder = new BlogContentBuilder(context,
                        forumStatus,
                        false);

                View[] views = builder.buildViews(blog.parsedElements, blog, 0, false);
                // Null entries from the builder are skipped.
                for (int j = 0; j < views.length; j++) {
                    if (views[j] != null) {
                        blog.postContentLayout.addView(views[j]);
                    }
                }
            }
            // An Android view can have only one parent, so the cached layout is first detached
            // from the row it was last shown in.
            if (blog.postContentLayout.getParent() != null) {
                ((LinearLayout) blog.postContentLayout.getParent()).removeView(blog.postContentLayout);
                holder.contentLayout.addView(blog.postContentLayout);
            } else {
                holder.contentLayout.addView(blog.postContentLayout);
            }
        } else if (getItemViewType(i) == 1) {
            BlogComment comment = (BlogComment) listItems.get(i);
            CommentViewHolder holder;
            if (view != null && view.getTag() != null && view.getTag() instanceof CommentViewHolder) {
                holder = (CommentViewHolder) view.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.blog_commentview, null);
                holder = new CommentViewHolder();
                holder.avatar = view.findViewById(R.id.blog_commentview_usericon);
                holder.username = view.findViewById(R.id.blog_commentview_username);
                holder.time = view.findViewById(R.id.blog_commentview_time);
                holder.content = view.findViewById(R.id.blog_commentview_content);
                holder.floor = view.findViewById(R.id.blog_commentview_floor);
                view.setTag(holder);
            }

            // The floor number is the list position, so rows above the comments shift it: a
            // comment at index 3 shows "#3".
            holder.floor.setText("#" + i);

            ForumUtils.loadImage(comment.avatar,
                    holder.avatar,
                    !DeviceUtils.isLightTheme(context) ? R.drawable.default_avatar_dark :  R.drawable.default_avatar);

            holder.username.setText(comment.username);

            ColorUtils.applyUsernameColor(context, holder.username);

            // The same smart-time setting as the blog row chooses between absolute and relative
            // formatting of the numeric time string.
            if (!DateUtils.isSmartTimeEnabled(context)) {
                holder.time.setText(
                        ForumUtils.formatTime(context, Integer.parseInt(comment.time)));
            } else {
                holder.time.setText(
                        ForumUtils.formatRelativeTime(context, Integer.parseInt(comment.time)));
            }

            holder.content.setText(comment.content);
        } else if (getItemViewType(i) == 2) {
            ViewGroup adContainer;
            ForumAdManager adInfo = (ForumAdManager) listItems.get(i);
            // The ad's unit key decides which margin flag applies; the flags are stored on the ad
            // object for its holder to apply.
            boolean hideTopAd = "top".equals(adInfo.adUnitKey) && !showTopAd;
            boolean isBottomAdShown = "bottom".equals(adInfo.adUnitKey) && showBottomAd;
            ForumSettings helper = getTopicDetailHelper();
            adInfo.noBottomMargin = isBottomAdShown;
            adInfo.noTopMargin = hideTopAd;
            View adView = null;
            try {
                // A FrameLayout passed in is taken as an earlier ad container whose first child is
                // the ad view; otherwise a new container is inflated.
                if (view != null && view instanceof FrameLayout) {
                    adView = ((FrameLayout) view).getChildAt(0);
                } else {
                    view = LayoutInflater.from(helper.context).inflate(R.layout.ad_container, viewGroup, false);
                    adView = null;
                }
            } catch (Exception ignored) {

            }
            adContainer = (ViewGroup) view;

            // If the recycled container already holds this ad's own holder, only its margins are
            // refreshed.
            if (adView != null
                    && adView.getTag() instanceof AdViewHolder
                    && adView.getTag().equals(adInfo.holder)) {
                ((AdViewHolder) adView.getTag()).applyAdMargins();

            } else {
                // A loaded ad gets its holder created and bound once and kept on the ad object, so
                // later calls reuse the same ad view.
                if (adInfo.loaded) {
                    if (adInfo.holder == null) {
                        adInfo.holder =
                                ForumAdManager.createViewHolder(adContainer, adInfo.getAdViewType(), "Unknown");
                        adInfo.holder.bind(adInfo, null);

                    } else {
                        adInfo.holder.applyAdMargins();
                    }
                    adView = adInfo.holder.itemView;
                    adView.setTag(adInfo.holder);
                } else {
                    // An ad that has not loaded leaves the container empty and redraws the whole
                    // list once the ad is ready.
                    adInfo.setListener(new ForumAdManager.AdListener() {
                        @Override
                        public void onAdReady(TkForumAd adInfo) {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
            // When the ad view sits elsewhere, both the container and the old parent are cleared
            // before it is added, since a view cannot have two parents.
            if (adView != null && !adContainer.equals(adView.getParent())) {
                try {
                    adContainer.removeAllViews();
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }
                    adContainer.addView(adView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } else if (getItemViewType(i) == 5) {
            com.melvodex.base.model.UserBean likeUser = (com.melvodex.base.model.UserBean) listItems.get(i);
            LikeUserViewHolder likeUserViewHolder;
            if (view != null && view.getTag() != null && view.getTag() instanceof LikeUserViewHolder) {
                likeUserViewHolder = (LikeUserViewHolder) view.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater
                        .inflate(R.layout.layout_chat_gallery_item_likeuser, viewGroup, false);
                likeUserViewHolder = new LikeUserViewHolder();
                likeUserViewHolder.likeText = view.findViewById(R.id.like_text);
                likeUserViewHolder.avatar = view.findViewById(R.id.avatar);
                likeUserViewHolder.topDivider = view.findViewById(R.id.top_divider);
                likeUserViewHolder.bottomDivider = view.findViewById(R.id.bottom_divider);
                view.setTag(likeUserViewHolder);
            }
            // The top divider shows only on the first liker, matched by auid against the first
            // entry of likeUsers.
            if (getLikeUsers().get(0) != null) {
                if (likeUser.getAuid() == getLikeUsers().get(0).getAuid()) {
                    likeUserViewHolder.topDivider.setVisibility(View.VISIBLE);
                } else {
                    likeUserViewHolder.topDivider.setVisibility(View.GONE);
                }
            }
            // The bottom divider shows only on the last liker, compared the same way against the
            // last entry.
            if (getLikeUsers().size() >= 1) {
                if (getLikeUsers().get(getLikeUsers().size() - 1) != null) {
                    if (likeUser.getAuid() == getLikeUsers().get(getLikeUsers().size() - 1)
                            .getAuid()) {
                        likeUserViewHolder.bottomDivider.setVisibility(View.VISIBLE);
                    } else {
                        likeUserViewHolder.bottomDivider.setVisibility(View.GONE);
                    }
                }
            }
            // The username is drawn in orange through an HTML font tag, followed by the localized
            // "liked" text.
            likeUserViewHolder.likeText.setText(
                    Html.fromHtml(
                            "<font color = \"#f1642c\">"
                                    + likeUser.getTapaUsername()
                                    + "</font> "
                                    + context.getString(R.string.liked_this_blog))
            );
            ForumUtils.loadImage(likeUser.getTapaAvatarUrl(),
                                                  likeUserViewHolder.avatar,
                                          !DeviceUtils.isLightTheme(context) ? R.drawable.default_avatar_dark :  R.drawable.default_avatar);
            view.setOnClickListener(new LikeUserClickListener(BlogDetailAdapter.this));

        } else if (getItemViewType(i) == 6) {
            Object item = listItems.get(i);

            ViewGroup thread_flowlayout;
            if (!(item instanceof ArrayList)) return null;
            ArrayList<InterestTag> tags = (ArrayList<InterestTag>) item;

            // The tag row is inflated only when no view is passed in; a passed-in view is reused
            // without checking its kind.
            if (view == null) {

                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.thread_recommend_tag_view, viewGroup, false);

                if(DeviceUtils.isLightTheme(context)){
                    View paddingView = view.findViewById(R.id.top_padding);
                    paddingView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_gray_l));
                }
                else{
                    View paddingView = view.findViewById(R.id.top_padding);
                    paddingView.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.dark_bg_color));
                }
            }
            thread_flowlayout = (FlowLayout) view.findViewById(R.id.thread_flowlayout);
            // An empty or missing tag list hides the row rather than removing it.
            if (ForumUtils.isCollectionEmpty(tags)) {
                view.setVisibility(View.GONE);
            } else {
                // Tags are added only to an empty flow layout, so a reused row keeps the tags it
                // already shows.
                if (thread_flowlayout.getChildCount() == 0) {
                    for (InterestTag tag : tags) {
                        ThreadTagView tagView = new ThreadTagView(context, null, 0);
                        tagView.setInterestTag(tag);
                        tagView.setOnClickListener(new TagClickListener(BlogDetailAdapter.this));
                        thread_flowlayout.addView(tagView);
                    }
                }

                view.setVisibility(View.VISIBLE);
            }

        } else if (getItemViewType(i) == 7) {
            // This row always shows the adapter's trendingBlogs; the list entry is only the
            // marker.
            ArrayList<BlogListItem> blogsItem = trendingBlogs;

            TrendingGroupViewHolder holder;
            if (view != null && view.getTag() instanceof TrendingGroupViewHolder) {
                holder = (TrendingGroupViewHolder) view.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.layout_google_trending_group, viewGroup, false);
                holder = new TrendingGroupViewHolder(view);
                view.setTag(holder);
            }
            holder.bind(blogsItem, trendingPending);
            trendingPending = false;
            // The more icon lets the user hide this block; the listener keeps position i so it can
            // remove the row later.
            holder.moreIcon.setOnClickListener(new HideBlogClickListener(BlogDetailAdapter.this, i));

            return view;
        }
        return view;
    }
    /**
     * Holder for the blog body row; contentLayout receives the cached body layout.
     */
    public class BlogViewHolder {
        public TtfTypeTextView title;
        public LinearLayout contentLayout;
        public TextView linkView;
        public TextView userName;
    }

    /**
     * Holder for a like row, with the dividers toggled for the first and last liker.
     */
    public class LikeUserViewHolder {
        public TextView likeText;
        public TKAvatarImageView avatar;
        public View topDivider;
        public View bottomDivider;
    }
    /**
     * Holder for a comment row; floor shows the list position.
     */
    public class CommentViewHolder {
        public TKAvatarImageView avatar;
        public TtfTypeTextView username;
        public TtfTypeTextView time;
        public TextView content;
        public TextView floor;
    }

}
