/*
 * Binds one forum topic into a feed card and turns taps on it into card actions. The constructor
 * inflates one of two header layouts chosen by homeCardMode, then the title-and-content layout
 * and, for alternate cards, the photo layout, and keeps the views in fields. Only the branch taken
 * when homeCardMode is false looks up the mark-read, count, prefix and status views that bind then
 * uses. bind sets the spacing and calls the smaller bind methods in turn, and header titles and
 * content text are built once and cached on the Topic. Taps pass the adapter position read at tap
 * time to AdHelper.dispatchCardAction.
 */
package app.feed.cards;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.imageloader.TKImageView;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

import app.feed.card.BaseItemAdapter;
import app.feed.card.CardActionListener;
import app.endless.AdHelper;
import app.forum.data.HtmlTagHandler;
import app.ui.settings.push.ContentSettings;
import app.constants.UserSession;
import app.util.ForumUtils;
import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.DeviceUtils;
import app.core.ListUtils;
import app.core.MessageTextUtils;
import app.core.StringUtils;
import app.core.ForumManager.ForumStatusManager;
import app.post.view.HtmlImageGetter;

public class TopicCardHolder extends RecyclerView.ViewHolder {

    public Context context;

    /**
     * Refreshed from the avatar display setting on each loadAvatar call, so its starting value is
     * replaced before it is read.
     */
    public boolean avatarVisible = true;
    /**
     * Defaults to false and is not assigned inside this class; while it is false, bindUnread
     * always hides the unread dot.
     */
    public boolean readMarkEnabled;
    /**
     * Set from the content preview setting on each bindContent call.
     */
    public boolean contentEnabled;

    public View contentLayout;

    // ---  header inflate layout
    public ViewStub headerStub;

    public TKAvatarImageView avatarIcon;
    public TextView nameView;
    public TextView forumNameView;
    public TextView timeView;
    public ImageView forumPointIcon;
    public ImageView moreIcon;
    public View unreadView;

    public ImageView markReadIcon;

    // status layout in header home card
    public ImageView viewPointIcon;
    public ImageView replyPointIcon;
    public ImageView prefixPointIcon;

    public ImageView viewIcon;
    public TextView viewNumberView;
    public ImageView replyIcon;
    public TextView replyNumberView;
    public TextView prefixView;
    public TextView sytariaNameView;

    /**
     * Status icons, found only when homeCardMode is false; bindStatus sets each of them to VISIBLE
     * or GONE on every bind.
     */
    public ImageView lockIcon, followIcon, waitIcon, redirectIcon, stickIcon, statusPointIcon;

    public ViewStub photoStub;

    // --- content inflate, title and content for all feeds
    public ViewStub titleStub;

    public NewTitleTextView titleView;
    public TextView contentView;

    public TKImageView smallPhotoView;
    public  TKImageView photoView;
    /**
     * Picks which header stub the constructor inflates; when it is true, the mark-read, count,
     * prefix and status views stay null.
     */
    public boolean homeCardMode;

    // ---- common value
    public boolean lightTheme;
    /**
     * Base photo height in pixels; bindPreview never sets a photo shorter than this, and loadPhoto
     * resets the photo to it.
     */
    public int trendingImageHeight;
    /**
     * Upper bound for the scaled preview height in bindPreview.
     */
    public int trendingImageMaxHeight;
    /**
     * Screen width minus both horizontal margins, the width a preview image is scaled to.
     */
    public int trendingImageWidth;

    /**
     * viewType decides which avatar action a tap sends and whether the photo stub is inflated;
     * listener is held by every click handler.
     */
    public TopicCardHolder(View itemView, int viewType, boolean homeCardMode, final CardActionListener listener) {
        super(itemView);
        context = itemView.getContext();
        contentLayout = itemView.findViewById(R.id.content_lay);
        lightTheme = DeviceUtils.isLightTheme(context);

        trendingImageHeight = (int) context.getResources()
                .getDimension(R.dimen.trending_topic_image_height);

        trendingImageMaxHeight = (int) context.getResources()
                .getDimension(R.dimen.trending_topic_image_max_height);
        // The margin is a float dimension, so the difference is truncated to int; with a 1080 px
        // screen and a 48 px margin it is 1080 - 96 = 984.
        trendingImageWidth = (int) (context.getResources().getDisplayMetrics().widthPixels -
                context.getResources().getDimension(R.dimen.activity_lone_horizontal_margin) * 2.0F);

        unreadView = itemView.findViewById(R.id.card_title_content_layout_unreadview);

        this.homeCardMode = homeCardMode;

        //--inflate header
        if (homeCardMode) {
            // A ViewStub can be inflated only once, and this happens in the constructor, so the
            // header layout is fixed for the life of the holder.
            headerStub = (ViewStub) itemView
                    .findViewById(R.id.card_layout_header_viewstub);

            // --- init header values
            headerStub.inflate();
            avatarIcon = (TKAvatarImageView) itemView.findViewById(R.id.card_header_layout_icon);
            nameView = (TextView) itemView.findViewById(R.id.card_header_layout_name);
            timeView = (TextView) itemView.findViewById(R.id.card_header_layout_time);

            forumPointIcon = ((ImageView) itemView.findViewById(R.id.card_header_layout_forumnamepoint));
            forumNameView = (TextView) itemView.findViewById(R.id.card_header_layout_forumname);

            moreIcon = (ImageView) itemView.findViewById(R.id.card_header_layout_moreicon);

        } else {

            headerStub = (ViewStub) itemView
                    .findViewById(R.id.card_layout_header_homecard_viewstub);

            headerStub.inflate();

            //-- init status header
            avatarIcon = (TKAvatarImageView) itemView.findViewById(R.id.home_card_header_layout_icon);
            nameView = (TextView) itemView.findViewById(R.id.home_card_header_layout_name);
            timeView = (TextView) itemView.findViewById(R.id.home_card_header_layout_time);

            moreIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_moreicon);

            // markReadIcon is only found here, which is why its listener below is guarded by a
            // null check and why bind needs this branch when allowMarkRead is true.
            markReadIcon = (ImageView) itemView.findViewById(R.id.markread_icon);
            markReadIcon.setImageResource(lightTheme ? R.drawable.cardview_markicon : R.drawable.cardview_markicon_dark);

            viewPointIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_viewpoint);
            replyPointIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_replypoint);
            statusPointIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_statuspoint);
            prefixPointIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_prefixpoint);

            viewIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_viewicon);
            viewNumberView = (TextView) itemView.findViewById(R.id.home_card_header_layout_viewnumber);

            replyIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_replyicon);
            replyNumberView = (TextView) itemView.findViewById(R.id.home_card_header_layout_reyplynumber);

            prefixView = (TextView) itemView.findViewById(R.id.home_card_header_layout_prefix);

            lockIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_lockicon);
            followIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_followicon);
            waitIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_waiticon);
            redirectIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_redirecticon);
            stickIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_stickicon);
            sytariaNameView = (TextView) itemView.findViewById(R.id.home_card_header_layout_subforumname);
        }

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, not when the holder is built, because the
                // holder is reused for other rows.
                AdHelper.dispatchCardAction(listener, getAdapterPosition(), CardActionName.DiscussionCard_MoreAction);
            }
        });
        avatarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Special cards send the forum-header action and other cards the user-header
                // action, chosen from the viewType given at construction.
                AdHelper.dispatchCardAction(listener, getAdapterPosition(),
                        BaseItemAdapter.isSpecialCard(viewType) ?
                                CardActionName.DiscussionCard_ForumHeaderIconClickAction :
                                CardActionName.DiscussionCard_UserHeaderIconClickAction);
            }
        });

        if (markReadIcon != null) {
            markReadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdHelper.dispatchCardAction(listener, getAdapterPosition(), CardActionName.DiscussionCard_MarkRead);
                }
            });
        }
        // title content inflate
        titleStub = (ViewStub) itemView
                .findViewById(R.id.card_layout_title_content_viewstub);
        titleStub.inflate();

        titleView = (NewTitleTextView) itemView
                .findViewById(R.id.card_title_content_layout_titleview);
        contentView = (TextView) itemView
                .findViewById(R.id.card_title_content_layout_contentview);

        // Alternate cards get the photo layout and a two-line content preview; other cards get
        // four lines of content and no photo stub inflation.
        if (BaseItemAdapter.isAlternateCard(viewType)) {
            photoStub = (ViewStub) itemView
                    .findViewById(R.id.card_layout_photo_viewstub);
            photoStub.inflate();
            contentView.setMaxLines(2);
        } else {
            contentView.setMaxLines(4);
        }

        // These are looked up after the optional photo inflation; loadPhoto and bind check
        // photoView for null before using it.
        smallPhotoView = itemView.findViewById(R.id.card_photo_layout_photoview_small);
        photoView = (TKImageView) itemView
                .findViewById(R.id.card_photo_layout_photoview);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.dispatchCardAction(listener, getAdapterPosition(), CardActionName.DiscussionCard_ItemClickAction);
            }
        });

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                boolean isConnected = info.isConnectedOrConnecting();
            }
            info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                boolean isGPRS = info.isConnectedOrConnecting();
            }
        }
    }

    /**
     * Picks a placeholder drawable by feed type and theme, then shows a guest avatar or loads the
     * remote icon, unless the avatar setting hides the avatar.
     */
    public final void loadAvatar(String feedType, String forumLogoUrl, String iconUrl, boolean isHomeCard, String userId, String forumId) {
        int defaultId;
        // Trending cards outside the home card show the forum logo
        if (!isHomeCard && ("trending"
                .equals(feedType) || "trend_tags".equals(feedType))) {
            // For trending feed types outside the home card, the forum logo URL replaces the user
            // icon and the gray app icon is the placeholder.
            defaultId = lightTheme ? R.drawable.melvodex_icon_gray : R.drawable.melvodex_icon_gray_dark;
            iconUrl = forumLogoUrl;
        } else {
            defaultId = lightTheme ? R.drawable.default_square_avatar : R.drawable.default_square_avatar_dark;
        }

        avatarVisible = DeviceUtils.isShowAvatar(context);

        // Re-enabled on every call because a reused holder may still be disabled from a guest card
        // it showed before.
        avatarIcon.setEnabled(true);
        if (avatarVisible) {
            avatarIcon.setVisibility(View.VISIBLE);
            if (
                    ForumStatusManager.instance.getForumStatus(ListUtils.parseInt(forumId, 0)) != null &&
                            ForumStatus.isTtgGuest(ForumStatusManager.instance.getForumStatus(ListUtils.parseInt(forumId, 0)).melvodexForum, userId)) {
                // The guest avatar is disabled, so its click listener does not fire for guest
                // users.
                avatarIcon.setImageResource(R.drawable.guest_avatar);
                avatarIcon.setEnabled(false);
            } else if (isHomeCard && !avatarVisible) {
                avatarIcon.setImageResource(defaultId);
            } else {
                avatarIcon.setCircle(true);
                // The forum id string is parsed to an int, with 0 used when it cannot be parsed.
                ForumUtils.loadAvatar(ListUtils.parseInt(forumId, 0), userId, iconUrl, avatarIcon, defaultId);
            }
        } else {
            avatarIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the unread dot to VISIBLE or GONE on every path so a reused holder never keeps a stale
     * dot. The dot needs a home card, readMarkEnabled, a new post and a card that is not a post
     * search card.
     */
    public final void bindUnread(Topic topic) {
        if (!topic.isHomeCard() || !readMarkEnabled) {
            unreadView.setVisibility(View.GONE);
        } else {
            if (readMarkEnabled && topic.getNewPost() && !topic.isPostSearchCard()) {
                ColorUtils.tintView(itemView.getContext(), unreadView);
                unreadView.setVisibility(View.VISIBLE);
            } else {
                unreadView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the content preview only when the setting allows it and the topic has short content;
     * otherwise the content view is hidden.
     */
    public final void bindContent(Topic topic) {

        contentEnabled = ContentSettings.isShowContentPreview(context);
        if (contentEnabled && !StringUtils.isEmpty(topic.getShortContent())) {
            contentView.setVisibility(View.VISIBLE);
            Spanned textSpanned = topic.getTextSpanned();
            if (textSpanned != null) {
                contentView.setText(textSpanned);
            } else {
                // First build for this topic: the short content is unescaped for &quot;, formatted
                // for the forum version and written back onto the topic, then wrapped in a gray
                // font tag for the theme and parsed with the image getter and tag handler.
                HtmlImageGetter imgGetter = new HtmlImageGetter(context);
                topic.setShortContent(MessageTextUtils.formatContent(
                        topic.getShortContent().replaceAll("&quot;", "\""),
                        topic.getForumVersion()));
                String temp = topic.getShortContent();

                textSpanned = Html.fromHtml(
                        "<font size = 14 color = #" + (lightTheme ? "6e6e6e" : "cccccc") + ">" + temp + "</font>", imgGetter, new HtmlTagHandler());
                // Cached on the topic, so later binds of the same topic take the branch above and
                // skip the parsing.
                topic.setTextSpanned(textSpanned);
                contentView.setText(textSpanned);
            }
        } else {
            //Just modify the content's visibility.
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses whose avatar to show: the following user for like and thank feeds, else the first
     * reply's author when replies exist, else the topic author.
     */
    public final void bindAvatar(Topic topic) {
        String iconUrl = null;
        String uid = null;
        if ("like_post".equals(topic.getFeedType()) ||
                "thank_post".equals(topic.getFeedType())) {
            iconUrl = topic.getFollowUserAvatar();
            uid = topic.getFollowUserId();
        } else if (topic.getReplyList() != null && topic.getReplyList().size() > 0) {
            iconUrl = topic.getReplyList().get(0).getUserIconUrl();
            uid = topic.getReplyList().get(0).getUserId();
        } else {
            iconUrl = topic.getIconUrl();
            uid = topic.getAuthorId();
        }
        loadAvatar(topic.getFeedType(), topic.getForumLogoUrl(), iconUrl, topic.isHomeCard(), uid, topic.getMelvodexForumId());
    }

    /**
     * Picks the display name with the same rules as bindAvatar, decides whether the more icon
     * shows, and builds or reuses the cached header title.
     */
    public final void bindHeaderTitle(Topic topic) {
        String feedType = topic.getFeedType();
        Spanned headerTitle = topic.getHeaderTitle();
        String displayName = null;
        if ("like_post".equals(topic.getFeedType()) ||
                "thank_post".equals(topic.getFeedType())) {
            displayName = topic.getFollowUserName();
        } else if (topic.getReplyList() != null && topic.getReplyList().size() > 0) {
            displayName = topic.getReplyList().get(0).getUserName();
        } else {
            displayName = topic.getDisplayUsername();
        }
        // the more icon is hidden on cards that belong to the current user
        boolean mayBeAnymous = true;

        // The more icon is hidden when the current user's auid matches the topic's auid.
        if (UserSession.getInstance().getAuid() == topic.getTtAuid()) {
            mayBeAnymous = false;
        }

        // Without replies, a topic whose author name equals the forum account's user name also
        // counts as the current user's own.
        if (ForumUtils.isEmpty(topic.getReplyList())){
            if (topic.getMelvodexForum() != null
                    && topic.getMelvodexForum().getUserName().equals(topic.getAuthorName())) {
                mayBeAnymous = false;
            }
        }

        // With replies, the icon is hidden when the first reply matches the current user by auid,
        // or the forum account by user name or user id; otherwise mayBeAnymous decides.
        boolean showMoreIcon = ForumUtils.isNotEmpty(topic.getReplyList()) &&
                (topic.getReplyList().get(0).getAuId() == UserSession.getInstance().getAuid() ||
                (topic.getMelvodexForum() != null &&
                        (topic.getReplyList().get(0).getUserName().equals(topic.getMelvodexForum().getUserName()) ||
                                topic.getReplyList().get(0).getUserId().equals(topic.getMelvodexForum().getUserId())))) ?
                false :
                mayBeAnymous;
        if (showMoreIcon) {
            moreIcon.setVisibility(View.VISIBLE);
        } else {
            moreIcon.setVisibility(View.GONE);
        }
        // Built only when no header title is cached on the topic, so the feed type and lite mode
        // are read at first bind only.
        if (headerTitle == null) {
            String actionText = "";
            if ("like_post".equals(topic.getFeedType()) ||
                    "thank_post".equals(topic.getFeedType())) {
                actionText = " " + context.getString(R.string.liked_this_post);
            } else if ("follows_tt_topic".equals(feedType) || "follows_feed"
                    .equals(feedType)) {
                if (topic.getReplyList() != null && topic.getReplyList().size() > 0) {
                    // The ternary binds looser than +, so lite mode gives an empty string and
                    // otherwise the post_in text is joined with the sytaria or forum name.
                    actionText =
                            topic.isLiteMode() ? "" : context.getString(R.string.post_in)
                                    + topic.getSytariaNameOrMelvodexForumName();
                } else {
                    actionText = " " + context.getString(R.string.started_a_new_topic).toLowerCase();
                }
            }else if ("subscribe_topic".equals(feedType)) {
                actionText =
                        " " + context.getString(R.string.replied_to_a_post);
            } else if ("subscribe_forum".equals(feedType)) {
                actionText =
                        topic.isLiteMode() ? "" : context.getString(R.string.post_in) + topic.getSytariaNameOrMelvodexForumName();
            }

            // The display name is escaped before being wrapped in HTML, so markup in a user name
            // shows as text. The action text comes from string resources and is not escaped.
            headerTitle = Html.fromHtml(ColorUtils
                    .colorHtml(context, Html.escapeHtml(displayName), R.color.text_black_3b, R.color.text_white, true) + ColorUtils
                    .colorHtml(context, actionText, R.color.text_black_3b, R.color.text_white, false));

            // Stored on the topic so rebinding the same topic reuses the Spanned without
            // rebuilding it.
            topic.setHeaderTitle(headerTitle);
        }
        nameView.setText(headerTitle);
    }

    /**
     * A nonzero timestamp wins; otherwise the last reply time string is parsed. The time setting
     * picks full or short format, and with neither value the text is cleared for a reused holder.
     */
    public final void bindTime(Topic topic){
        String timeStr = "";
        if (topic.getTimeStamp() != 0) {
            if (DateUtils.isShowFullTime(context)) {
                timeStr =
                        ForumUtils.formatFullTime(
                                context, topic.getTimeStamp());
            } else {
                timeStr =
                        ForumUtils.formatShortTime(
                                context,
                                topic.getTimeStamp());
            }
        } else if (topic.getLastReplyTime() != null) {
            if (!DateUtils.isShowFullTime(context)) {
                timeStr =
                        ForumUtils.formatShortTime(
                                context,
                                DateUtils.parseTimestamp(topic.getLastReplyTime()));
            } else {
                timeStr =
                        ForumUtils.formatFullTime(
                                context, DateUtils.parseTimestamp(topic.getLastReplyTime()));
            }
        }
        timeView.setText(timeStr);
    }

    /**
     * Screen width minus both horizontal margins, clamped at 0; a 720 px screen with 400 px
     * margins gives 720 - 800 = -80, so 0.
     */
    public final int getContentWidth(Context context){
        float width = context.getResources().getDisplayMetrics().widthPixels - 2 *
                context.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        return width >= 0 ? (int) width : 0;
    }

    /**
     * Sets the spacing, then binds avatar, mark-read icon, header, time, title, content, unread
     * dot, status, title style and image in that order.
     */
    public void bind(Topic topic, int position, boolean showContentTopSpacing,boolean showContentBottomSpacing, boolean allowMarkRead) {

        int topMargin = (int) context.getResources().getDimension(R.dimen.dimen_12);
        // New layout params are built on each bind, so the top and bottom margins are either the
        // dimen_12 size or 0.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, showContentTopSpacing ? topMargin : 0,
                0, showContentBottomSpacing ? topMargin : 0);
        contentLayout.setLayoutParams(layoutParams);

        //Bind avatar
        bindAvatar(topic);

        // Needs markReadIcon, which exists only when the holder was built with homeCardMode false.
        if (allowMarkRead){
            if (topic.getNewPost()) {
                markReadIcon.setVisibility(View.VISIBLE);
            } else {
                markReadIcon.setVisibility(View.GONE);
            }
        }

        bindHeaderTitle(topic);
        bindTime(topic);
        ColorUtils.bindTitle(titleView, topic);
        bindContent(topic);

        bindUnread(topic);

        bindStatus(topic);

        titleView.applyStyle(topic.isDeleted(), topic.getNewPost());
        // With images enabled, a preview object takes priority over the plain topic image URL;
        // with images off only the big photo is hidden.
        if (DeviceUtils.isShowImages(context)){
            if (topic.getPreview() != null) {
                bindPreview(topic.getPreview());
            }else {
                loadPhoto(topic.getTopicImgUrl());
            }
        }else if (photoView != null){
            photoView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the big photo, hides the small one and resets the photo height to the base trending
     * height, which bindPreview may have changed for a row shown earlier.
     */
    public final void loadPhoto(String url) {
        if (photoView != null){
            photoView.setVisibility(View.VISIBLE);
            if (smallPhotoView != null) {
                smallPhotoView.setVisibility(View.GONE);
            }
            // re-adjust the view size
            if (photoView.getHeight() != trendingImageHeight) {
                photoView.getLayoutParams().height = trendingImageHeight;
            }
        }

        ForumUtils.loadImage(url, photoView, 0);
    }

    /**
     * Returns early when there is no origin URL, and falls back to loadPhoto when the image size
     * is not known.
     */
    public final void bindPreview(TopicPreviewInfoBean preview) {
        if (preview == null || StringUtils.isEmpty(preview.getOriginUrl())) {
            return;
        }
        if (preview.getOriginImgWidth() <= 0
                || preview.getOriginImgHeight() <= 0) {
            loadPhoto(preview.getOriginUrl());
        } else {
            //step 1: use for the image url
            int originImageWidth = preview.getOriginImgWidth();
            int originImageHeight = preview.getOriginImgHeight();
            // The large clipped photo is used only when no thumbnail is requested and both sides
            // are at least 500 px; otherwise the thumbnail URL is used when there is one.
            boolean showClipImage = !preview.isShowThumb() && originImageWidth >= 500 && originImageHeight >= 500;
            String imgUrl = (showClipImage || StringUtils.isEmpty(preview.getThumbUrl())) ?
                    preview.getOriginUrl() : preview.getThumbUrl();

            //step 2: measure the image view width and height
            int imgViewHeight;
            int scaledHeight = originImageHeight;
            if (trendingImageWidth > 0){
                //indicate the target width is operational
                scaledHeight = originImageHeight * trendingImageWidth / originImageWidth;
            }
            // The height is clamped between the base and the maximum; with a base of 200 and a
            // maximum of 400, the 787 above becomes 400.
            imgViewHeight = scaledHeight >= trendingImageHeight ?
                    (scaledHeight > trendingImageMaxHeight ? trendingImageMaxHeight : scaledHeight) : trendingImageHeight;

            if (photoView.getHeight() != imgViewHeight) {
                photoView.getLayoutParams().height = imgViewHeight;
            }
            //step 3: load the image
            if (showClipImage) {
                photoView.setVisibility(View.VISIBLE);
                smallPhotoView.setVisibility(View.GONE);
                ForumUtils.loadImage(imgUrl, photoView, 0);
                // A full-width photo leaves the title and content at the full content width.
                titleView.getLayoutParams().width = getContentWidth(context);
                contentView.getLayoutParams().width = titleView.getLayoutParams().width;
            } else {
                photoView.setVisibility(View.GONE);
                smallPhotoView.setVisibility(View.VISIBLE);
                smallPhotoView.getLayoutParams().width = getSmallImageSize(context);
                smallPhotoView.getLayoutParams().height = getSmallImageSize(context);
                ForumUtils.loadImage(imgUrl, smallPhotoView, 0);
                // The small image takes a square of small_image_size beside the text, so the title
                // and content lose that width plus 46 dp.
                titleView.getLayoutParams().width = getContentWidth(context) - getSmallImageSize(context) - ForumUtils.dpToPx(context, 46.0F);
                contentView.getLayoutParams().width = titleView.getLayoutParams().width;
            }
        }
    }

    /**
     * Reads the small image dimension in pixels, truncated to int.
     */
    public final int getSmallImageSize(Context context){
        return (int)context.getResources().getDimension(R.dimen.small_image_size);
    }

    /**
     * Sets each prefix, count, sytaria and status view to VISIBLE or GONE on every call so a
     * reused holder shows nothing from the previous topic.
     */
    public final void bindStatus(Topic topic) {
        // The prefix dot is shown only when the sytaria name is also shown, so it sits between
        // the two.
        boolean nullPrefix = StringUtils.isEmpty(topic.getPrefix());
        if (nullPrefix) {
            prefixPointIcon.setVisibility(View.GONE);
            prefixView.setVisibility(View.GONE);
        } else {
            if (topic.shouldHideSytaria()) {
                prefixPointIcon.setVisibility(View.GONE);
            } else {
                prefixPointIcon.setVisibility(View.VISIBLE);
            }
            prefixView.setVisibility(View.VISIBLE);
            prefixView.setText(topic.getPrefix());
        }

        // Becomes true when any of the follow, lock, waiting, redirect or sticky icons is shown.
        boolean hadIcon = false;

        // The count row is shown only for a positive view count, and the text comes from the
        // display number rather than the raw count.
        if (topic.getViewCount() > 0) {
            viewPointIcon.setVisibility(View.VISIBLE);
            viewIcon.setVisibility(View.VISIBLE);
            viewNumberView.setVisibility(View.VISIBLE);
            String viewCount = String.valueOf(topic.getDisplayViewNumber());
            viewNumberView.setText(viewCount);
        } else {
            viewPointIcon.setVisibility(View.GONE);
            viewIcon.setVisibility(View.GONE);
            viewNumberView.setVisibility(View.GONE);
        }

        if (topic.getReplyCount() > 0) {
            replyPointIcon.setVisibility(View.VISIBLE);
            replyIcon.setVisibility(View.VISIBLE);
            replyNumberView.setVisibility(View.VISIBLE);
            String reply = String.valueOf(topic.getDisplayReplyNumber());
            replyNumberView.setText(reply);
        } else {
            replyPointIcon.setVisibility(View.GONE);
            replyIcon.setVisibility(View.GONE);
            replyNumberView.setVisibility(View.GONE);
        }

        if (topic.shouldHideSytaria()) {
            sytariaNameView.setVisibility(View.GONE);
        } else {
            sytariaNameView.setVisibility(View.VISIBLE);
            sytariaNameView.setText(topic.getSytariaNameOrMelvodexForumName());
        }

        if (topic.isSubscribe()) {
            hadIcon = true;
            followIcon.setVisibility(View.VISIBLE);
        } else {
            followIcon.setVisibility(View.GONE);
        }

        if (topic.isClosed()) {
            hadIcon = true;
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }

        if (!topic.isApproved()) {
            hadIcon = true;
            waitIcon.setVisibility(View.VISIBLE);
        } else {
            waitIcon.setVisibility(View.GONE);
        }

        if (topic.isRedirect()) {
            hadIcon = true;
            redirectIcon.setVisibility(View.VISIBLE);
        } else {
            redirectIcon.setVisibility(View.GONE);
        }

        if (topic.isSticked()) {
            hadIcon = true;
            stickIcon.setVisibility(View.VISIBLE);
        } else {
            stickIcon.setVisibility(View.GONE);
        }

        // The status dot is shown only when at least one status icon is shown.
        statusPointIcon.setVisibility(hadIcon ? View.VISIBLE : View.GONE);
    }

}
