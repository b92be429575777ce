/*
 * Fills a topic card view from a Topic, reusing a convert view when it already holds a
 * TopicCardHolder. The constructor reads the display preferences once: theme, photo preview,
 * content preview, avatar and relative time. A binder therefore keeps those choices for its whole
 * life. bindView walks the card one section at a time: avatar, name, photo, time, status icons,
 * title, short content, counters, label, mark-read icon and the more-action button. Later sections
 * can override the visibility that earlier ones set. openTopic chooses between a feed dialog and a
 * topic menu, and TopicCardHolder finds and themes the child views once for each inflated card.
 */
package app.banner.animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.postlib.model.Topic;

import app.card.ActionCallback;
import app.base.BaseActivity2;
import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.DeviceUtils;
import app.core.ForumThemeHelper;
import app.core.MessageTextUtils;
import app.core.StringUtils;
import app.endless.ThemeUtils;
import app.feed.card.FeedCardDialog;
import app.feed.menu.ActivityTrackerTask;
import app.forum.data.HtmlTagHandler;
import app.post.view.HtmlImageGetter;
import app.util2.AnalyticsHelper;
import app.topic.feed.SytariaState;
import app.ui.settings.push.ContentSettings;
import app.util.ForumUtils;
import sytaria.view.TopicActionHelper;

import java.util.List;

public class TopicCardBinder {
    /**
     * When false, every topic that is not deleted gets the colorCC shade. When true, topics
     * without new posts get the colorA8 shade instead.
     */
    public boolean highlightNewPosts = false;
    public Activity activity;
    public ForumStatus forumStatus;
    public ActionCallback listener;
    public List<Object> topics;
    public boolean isLightTheme;
    public boolean showTopicImage;
    public boolean showShortContent;
    public boolean showAvatar;
    public boolean useAlternateTime;



    /**
     * Each preference is read from the activity here and not refreshed on later binds.
     */
    public TopicCardBinder(Activity activity, List topics, ForumStatus forumStatus, ActionCallback topicsDataCallback) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.listener = topicsDataCallback;
        this.topics = topics;
        isLightTheme = DeviceUtils.isLightTheme(activity);
        showTopicImage = DeviceUtils.isShowPhotoPreview(this.activity);
        ContentSettings.isSocialDisabled(this.activity);
        showShortContent = ContentSettings.isContentPreviewEnabled(this.activity);
        showAvatar = DeviceUtils.isShowAvatar(this.activity);
        useAlternateTime = DateUtils.isSmartTimeEnabled(this.activity);
    }

    /**
     * Returns mConvertView when its tag is a TopicCardHolder, or a newly inflated card otherwise.
     * The forumStatus parameter shadows the field, and the parameter is what drives content
     * processing and the mark-read check. When needShowAction is false, the more-action icon is
     * made INVISIBLE; when it is true, the icon is wired to openTopic.
     */
    public View bindView(View mConvertView, ViewGroup parent, final Topic topic,
                         ForumStatus forumStatus, boolean needShowAction) {
        // The bottom divider is hidden only here, once, when the card is created.
        if (mConvertView == null || mConvertView.getTag() == null || !(mConvertView.getTag() instanceof TopicCardHolder)) {
            mConvertView = LayoutInflater.from(activity).inflate(R.layout.discussioncard_layout, parent, false);
            TopicCardHolder holder = new TopicCardHolder(mConvertView);
            holder.bottomDivider.setVisibility(View.GONE);
            mConvertView.setTag(holder);
        }
        TopicCardHolder holder = (TopicCardHolder) mConvertView.getTag();

        // The counts are formatted on every bind and stored on the topic; the reply and view
        // labels below read them back.
        topic.setDisplayViewNumber(ForumUtils.formatCount(topic.getViewCount()));
        topic.setDisplayReplyNumber(ForumUtils.formatCount(topic.getReplyCount()));

        //configAvatar:
        ImageView avatar = holder.avatar;
        String rawImgUrl = topic.getIconUrl();
        if (showAvatar) {
            avatar.setVisibility(View.VISIBLE);
            // The placeholder follows the theme captured in the constructor.
            ForumUtils.loadImage(rawImgUrl, avatar, isLightTheme ?
                    R.drawable.default_avatar : R.drawable.default_avatar_dark);
        } else {
            avatar.setVisibility(View.GONE);
        }

        //configForumName:
        holder.userName.setText(resolveUsername(topic));

        //configPhoto:
        final ImageView photo = holder.photo;
        // User feed topics show a photo only when flagged as having one, whatever the preview
        // setting says. Other topics need both the setting and a non-empty image URL.
        if (topic.isUserFeedTopic()) {
            if (topic.isHasPhoto()) {
                photo.setVisibility(View.VISIBLE);
                ForumUtils.loadImageSimple(topic.getTopicImgUrl(), photo, 0);
            } else {
                photo.setVisibility(View.GONE);
            }
        } else if (showTopicImage && StringUtils.isNotEmpty(topic.getTopicImgUrl())) {
            ForumUtils.loadImageSimple(topic.getTopicImgUrl(), photo, 0);
            photo.setVisibility(View.VISIBLE);
        } else {
            photo.setVisibility(View.GONE);
        }

        //configTime
        final TextView time = holder.time;
        // A non-zero timestamp wins over the last-reply time, and useAlternateTime picks relative
        // over absolute formatting for either. With neither value, the empty string clears the
        // time from the view's previous bind.
        String displayTime = "";

        if (topic.getTimeStamp() != 0){
            if (useAlternateTime){
                displayTime = ForumUtils.formatRelativeTime((Context) activity, topic.getTimeStamp());
            }else{
                displayTime = ForumUtils.formatTime(activity, topic.getTimeStamp());
            }
        } else if (topic.getLastReplyTime() != null) {
            if (!useAlternateTime){
                displayTime = ForumUtils.formatTime(activity, DateUtils.toTimestamp(topic.getLastReplyTime()));
            }else{
                displayTime = ForumUtils.formatRelativeTime((Context) activity, DateUtils.toTimestamp(topic.getLastReplyTime()));
            }
        }
        applyTextColor(time);
        time.setText(displayTime);
        final RelativeLayout statusIconLayout = holder.statusIconLayout;
        // Set when any status icon is shown; the icon row and its leading point are shown or
        // hidden together.
        boolean visible = false;
        //configIcon:
        if (topic.isSubscribe()) {
            holder.cardTagIcon.setVisibility(View.VISIBLE);
            visible = true;
        } else {
            holder.cardTagIcon.setVisibility(View.GONE);
        }
        if (topic.isRedirect()) {
            holder.redirectIcon.setVisibility(View.VISIBLE);
            visible = true;
        } else {
            holder.redirectIcon.setVisibility(View.GONE);
        }
        if (topic.isClosed()) {
            holder.lockIcon.setVisibility(View.VISIBLE);
            visible = true;
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }
        // The test is inverted: the wait icon marks topics that are not approved.
        if (!topic.isApproved()) {
            holder.waitIcon.setVisibility(View.VISIBLE);
            visible = true;
        } else {
            holder.waitIcon.setVisibility(View.GONE);
        }
        if (topic.isSticked()) {
            holder.stickIcon.setVisibility(View.VISIBLE);
            visible = true;
        } else {
            holder.stickIcon.setVisibility(View.GONE);
        }
        if (topic.isAnn()) {
            holder.annIcon.setVisibility(View.VISIBLE);
            visible = true;
        } else {
            holder.annIcon.setVisibility(View.GONE);
        }
        if (visible){
            statusIconLayout.setVisibility(View.VISIBLE);
            holder.point.setVisibility(View.VISIBLE);
        } else {
            statusIconLayout.setVisibility(View.GONE);
            holder.point.setVisibility(View.GONE);
        }

        //configTitle:
        NewTitleTextView cardTitle = holder.title;
        // Post-search cards carry no title line.
        if (topic.isPostSearchCard()) {
            cardTitle.setVisibility(View.GONE);
        } else {
            cardTitle.setVisibility(View.VISIBLE);
            cardTitle.setText(topic.getTitle());
        }

        //configContent
        final ShortContentView cardContent = holder.content;
        // The content shows only when the preview setting is on and the topic has short content.
        if (showShortContent && !StringUtils.isEmpty(topic.getShortContent())) {
            cardContent.setVisibility(View.VISIBLE);
            // Set on every bind, as the Spanned below may be cached: a reused card drops the
            // strike-through of a deleted topic it showed before.
            cardContent.setPaintFlags(topic.isDeleted() ? cardContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
                    : cardContent.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            // A Spanned cached by an earlier bind is reused as it is, so the HTML processing and
            // colour choice below run once per Topic. The colour is fixed at that first bind.
            Spanned spanned = topic.getTextSpanned();
            if (spanned != null) {
                cardContent.setText(spanned);
            } else {
                Html.ImageGetter imageGetter = new HtmlImageGetter(activity);
                // The short content is normalized, processed for the forum version and finalized,
                // then written back to the topic, so getShortContent below returns the processed
                // text. Without a forumStatus, the raw short content goes into the font tag.
                if (forumStatus != null) {
                    String markContent = topic.getShortContent().replaceAll("&quot;", "\"");
                    String version = forumStatus.getVersion();
                    markContent = MessageTextUtils.normalizeContent(markContent);
                    markContent = MessageTextUtils.processContent(markContent, version);
                    markContent = MessageTextUtils.finalizeContent(markContent);
                    topic.setShortContent(markContent);
                }
                // The content is wrapped in a font tag that Html.fromHtml uses for its color. For
                // example, in the light theme a read topic becomes <font size = 14 color =
                // #888888>text</font>.
                String preFix = "<font size = 14 color = #";
                String afterFix = "</font>";
                String colorCC = isLightTheme ? "888888" : "cccccc";
                String colorA8 = isLightTheme? "a8a8a8" : "7b7b7b";
                String color;
                // Deleted topics get their own shade and the strike-through flag. newPost and
                // highlightNewPosts only affect topics that are not deleted.
                if (topic.isDeleted()) {
                    int flag = cardContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
                    cardContent.setPaintFlags(flag);
                    color = isLightTheme ? "ababab" : "8c8d8e";
                } else {
                    int flag = cardContent.getPaintFlags();
                    cardContent.setPaintFlags(flag);
                    if (topic.getNewPost() || !highlightNewPosts){
                        color = colorCC;
                    }else{
                        color = colorA8;
                    }
                }
                spanned = Html.fromHtml(AnalyticsHelper.concatFiveStrings(preFix, color, ">",topic.getShortContent(), afterFix),imageGetter, new HtmlTagHandler());
                // Caching the result on the topic makes later binds of the same Topic take the
                // branch above.
                topic.setTextSpanned(spanned);
                cardContent.setLineSpacing(11.0f, 1.0f);
                cardContent.setText(spanned);
            }
        } else {
            cardContent.setVisibility(View.GONE);
        }
        //configUnreadTag:
        View unreadTag = holder.unreadTag;
        // The unread marker needs new posts and is never shown on post-search cards.
        if (topic.getNewPost() && !topic.isPostSearchCard()) {
            unreadTag.setVisibility(View.VISIBLE);
        } else {
            unreadTag.setVisibility(View.GONE);
        }

        //configMoreIcon
        if (!topic.isProfileCard() && !topic.isPostSearchCard()) {
            holder.moreActionIcon.setVisibility(View.VISIBLE);
        }

        holder.title.applyStyle(topic.isDeleted(), topic.getNewPost());

        //configReplyTag:
        if (topic.getReplyCount() > 0 && !topic.isSearchTagCard() && !"follows_tt_topic".equals(topic.getFeedType())) {
            holder.replyPoint.setVisibility(View.VISIBLE);
            holder.replyNumber.setVisibility(View.VISIBLE);
            holder.replyNumber.setText(topic.getDisplayReplyNumber() + activity.getString(R.string.replies));
            applyTextColor(holder.replyNumber);
        } else {
            holder.replyPoint.setVisibility(View.GONE);
            holder.replyNumber.setVisibility(View.GONE);
        }

        //configViewTag:
        if (topic.getViewCount() > 0 && !topic.isHomeCard() && !"follows_tt_topic".equals(topic.getFeedType())) {
            holder.viewPoint.setVisibility(View.VISIBLE);
            holder.viewNumber.setVisibility(View.VISIBLE);
            holder.viewNumber.setText(topic.getDisplayViewNumber() + activity.getString(R.string.views));
            applyTextColor(holder.viewNumber);
        } else {
            holder.viewPoint.setVisibility(View.GONE);
            holder.viewNumber.setVisibility(View.GONE);
        }

        //configForumTag
        if (topic.isUserFeedTopic()) {
            if (!StringUtils.isEmpty(topic.getMelvodexForumName())
                    && !"trending".equals(topic.getFeedType())
                    && !"trend_tags".equals(topic.getFeedType())
                    && !"follows_tt_topic".equals(topic.getFeedType())) {
                holder.sytariaName.setVisibility(View.VISIBLE);
                holder.sytariaPoint.setVisibility(View.VISIBLE);
                if ("tag".equals(topic.getFeedType())) {
                    holder.sytariaName.setText(topic.getTagDisplay());
                } else {
                    holder.sytariaName.setText(topic.getMelvodexForumName());
                }
                applyTextColor(holder.sytariaName);
            } else {
                holder.sytariaName.setVisibility(View.GONE);
                holder.sytariaPoint.setVisibility(View.GONE);
            }
        } else if (!topic.shouldHideSytaria() && !topic.isPostSearchCard()) {
            // Shows the sytaria name, or the forum name when there is none. The row is hidden
            // when both are empty.
            if (StringUtils.isEmpty(topic.getSytariaNameOrMelvodexForumName())) {
                holder.sytariaPoint.setVisibility(View.GONE);
                holder.sytariaName.setVisibility(View.GONE);
            } else {
                holder.sytariaPoint.setVisibility(View.VISIBLE);
                holder.sytariaName.setVisibility(View.VISIBLE);
                holder.sytariaName.setText(topic.getSytariaNameOrMelvodexForumName());
                applyTextColor(holder.sytariaName);
            }
        } else {
            holder.sytariaPoint.setVisibility(View.GONE);
            holder.sytariaName.setVisibility(View.GONE);
        }

        boolean shouldShowMarkReadIcon = false;

        // A null forumStatus counts as logged in here. The icon appears only for topics with new
        // posts on the home subscribe or unread tabs.
        if ((forumStatus == null || forumStatus.isLogin()) && topic.getNewPost()) {
            if (topic.isHomeSubscribeTab() || topic.isHomeUnreadTab()) {
                shouldShowMarkReadIcon = true;
            }
        }
        if (!shouldShowMarkReadIcon) {
            holder.markReadIcon.setVisibility(View.GONE);
        } else {
            holder.markReadIcon.setVisibility(View.VISIBLE);
        }

        //configSytariaTag:
        if(topic.isLiteMode()) {
            holder.sytariaPoint.setVisibility(View.GONE);
            holder.sytariaName.setVisibility(View.GONE);
        } else {
            // Sytaria cards show the topic prefix in the sytaria slot instead of a name.
            if (topic.isSytaRiaCard()) {
                if (!StringUtils.isEmpty(topic.getPrefix())) {
                    holder.sytariaPoint.setVisibility(View.VISIBLE);
                    holder.sytariaName.setVisibility(View.VISIBLE);
                    holder.sytariaName.setText(topic.getPrefix());
                } else {
                    holder.sytariaPoint.setVisibility(View.GONE);
                    holder.sytariaName.setVisibility(View.GONE);
                }
            }
            applyTextColor(holder.sytariaName);
        }

        if (needShowAction) {
            // A new listener is attached on every bind. It replaces the one from the view's
            // previous topic, so a click opens the topic bound now.
            holder.moreActionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openTopic(topic);
                }
            });
        } else {
            holder.moreActionIcon.setVisibility(View.INVISIBLE);
        }
        return mConvertView;
    }

    /**
     * Feed topics open a FeedCardDialog, but only when their forum object is present; otherwise
     * nothing happens. Other topics get the TopicActionHelper menu, typed forumNormalCardUnreadTab
     * when they belong to the home unread or subscribe tab, and forumNormalCard otherwise.
     */
    public final void openTopic(final Topic topic){

        if (topic.isFeedTopic()) {
            if (topic.getMelvodexForum() == null) return;
            FeedCardDialog feedCardDialog = new FeedCardDialog(activity);
            feedCardDialog.setTopic(topic, listener, topic.isForumFeedTopic());

        } else {
            TopicActionHelper topicActionHelper = new TopicActionHelper(activity, forumStatus);
            String type = ActivityTrackerTask.forumNormalCard;
            if (topic.isHomeUnreadTab() || topic.isHomeSubscribeTab()) {
                type = ActivityTrackerTask.forumNormalCardUnreadTab;
            }

            topicActionHelper.showTopicMenu(listener, topic, type, topic.isSytaRiaCard()).show();
        }

    }

    /**
     * The colour is picked through ThemeUtils on the activity, not from the isLightTheme field.
     */
    public final void applyTextColor(TextView textView) {
        textView.setTextColor(activity.getResources().getColor(ThemeUtils.pickResByTheme(activity,
                R.color.text_gray_88, R.color.text_gray_cc)));
    }

    /**
     * The name is computed from SytariaState only when the topic has none yet, then cached on the
     * topic. An empty result is computed again on the next call.
     */
    public final String resolveUsername(Topic topic) {
        if (StringUtils.isEmpty(topic.getDisplayUsername())) {
            topic.setDisplayUsername(SytariaState.getFeedUserName(topic));
        }
        return topic.getDisplayUsername();
    }

    /**
     * Finds each child view once for each inflated card. Views in the status row and the reply
     * layout are searched inside those containers. Icons and points get light or dark drawables
     * chosen by the application-wide theme.
     */
    public static class TopicCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Activity activity;
        public CardView cardView;
        public RelativeLayout infoLayout;
        public TKAvatarImageView avatar;
        public TextView userName;
        public ImageView photo;
        public NewTitleTextView title;
        public ShortContentView content;
        public RelativeLayout statusLayout;
        public TextView time;
        public ImageView sytariaPoint;
        public TextView sytariaName;
        public ImageView replyPoint;
        public TextView replyNumber;
        public ImageView viewPoint;
        public TextView viewNumber;
        public RelativeLayout statusIconLayout;
        public ImageView point;
        public ImageView cardTagIcon;
        public ImageView moreActionIcon;
        public ImageView markReadIcon;
        public ImageView cardTagIconAlt;
        public TextView cardTagName;
        public RelativeLayout recommendHeader;
        public ImageView recommendMoreAction;
        public ImageView redirectIcon;
        public ImageView lockIcon;
        public ImageView waitIcon;
        public ImageView stickIcon;
        public ImageView annIcon;
        public View unreadTag;
        public View bottomDivider;
        public ImageView typePoint;
        public ImageView typeIcon;
        public RelativeLayout replyLayout;
        public TKAvatarImageView replyAvatar;
        public TextView replyAuthorName;
        public ImageView replyAuthorPoint;
        public ImageView replyAuthorFollow;
        public TextView replyContent;

        public TopicCardHolder(View view) {
            super(view);
            // The context is cast to Activity, so the card must be inflated with an Activity
            // context, as bindView does with its activity.
            this.activity = (Activity) view.getContext();
            cardView = view.findViewById(R.id.cardview_layout);
            infoLayout = view.findViewById(R.id.forum_or_user_info_layout);
            avatar = view.findViewById(R.id.forum_or_user_icon);
            userName = view.findViewById(R.id.forum_or_user_name);
            photo = view.findViewById(R.id.photo);
            title = view.findViewById(R.id.title);
            content = view.findViewById(R.id.content);
            // statusLayout and replyLayout must exist in the layout, since their children are
            // looked up through them.
            statusLayout = view.findViewById(R.id.cardstatus_layout);
            time = statusLayout.findViewById(R.id.time);
            sytariaPoint = statusLayout.findViewById(R.id.sytaria_point);
            sytariaName = statusLayout.findViewById(R.id.sytaria_name);
            replyPoint = statusLayout.findViewById(R.id.reply_point);
            replyNumber = statusLayout.findViewById(R.id.reply_number);
            viewPoint = statusLayout.findViewById(R.id.view_point);
            viewNumber = statusLayout.findViewById(R.id.view_number);
            statusIconLayout = statusLayout.findViewById(R.id.statusicon_layout);
            point = statusLayout.findViewById(R.id.point);
            cardTagIcon = statusLayout.findViewById(R.id.cardtag_icon);
            moreActionIcon = view.findViewById(R.id.moreaction_icon);
            markReadIcon = view.findViewById(R.id.markread_icon);
            cardTagIconAlt = view.findViewById(R.id.cardtag_icon);
            cardTagName = view.findViewById(R.id.cardtag_name);
            recommendHeader = view.findViewById(R.id.recommendtag_headlayout);
            recommendMoreAction = view.findViewById(R.id.recommendtag_moreaction_icon);
            redirectIcon = statusLayout.findViewById(R.id.redirect_icon);
            lockIcon = statusLayout.findViewById(R.id.lock_icon);
            waitIcon = statusLayout.findViewById(R.id.wait_icon);
            stickIcon = statusLayout.findViewById(R.id.stick_icon);
            annIcon = statusLayout.findViewById(R.id.ann_icon);
            unreadTag = view.findViewById(R.id.unread_tag);
            bottomDivider = view.findViewById(R.id.bootom_divider);
            typePoint = view.findViewById(R.id.feedcard_typepoint);
            typeIcon = view.findViewById(R.id.feedcard_typeicon);
            replyLayout = view.findViewById(R.id.reply_layout);
            replyAvatar = replyLayout.findViewById(R.id.reply_author_icon);
            replyAuthorName = replyLayout.findViewById(R.id.reply_author_name);
            replyAuthorPoint = replyLayout.findViewById(R.id.reply_author_point);
            replyAuthorFollow = replyLayout.findViewById(R.id.reply_author_follow);
            replyContent = replyLayout.findViewById(R.id.reply_content);

            // The theme here is read from the application context, while bindView uses the theme
            // read from its activity.
            boolean isLightTheme = DeviceUtils.isLightTheme(MelvodexApp.instance.getApplicationContext());

            typePoint.setImageResource(isLightTheme ? R.drawable.topic_point : R.drawable.topic_point_dark);
            cardTagIcon.setImageResource(isLightTheme ? R.drawable.cardview_followingicon
                    : R.drawable.cardview_followingicon_dark);

            redirectIcon.setImageResource(isLightTheme ? R.drawable.topic_redirect
                    : R.drawable.topic_redirect_dark);
            lockIcon.setImageResource(isLightTheme ? R.drawable.topic_locked
                    : R.drawable.topic_locked_dark);
            waitIcon.setImageResource(isLightTheme ? R.drawable.topic_wait
                    : R.drawable.topic_wait_dark);
            stickIcon.setImageResource(isLightTheme ? R.drawable.topic_sticky
                    : R.drawable.topic_sticky_dark);
            annIcon.setImageResource(isLightTheme ? R.drawable.topic_ann
                    : R.drawable.topic_ann_dark);

            recommendMoreAction.setImageResource(isLightTheme ? R.drawable.more_action_icon
                    : R.drawable.more_action_icon_dark);
            moreActionIcon.setImageResource(isLightTheme ? R.drawable.more_action_icon
                    : R.drawable.more_action_icon_dark);
            markReadIcon.setImageResource(isLightTheme ? R.drawable.more_action_icon
                    : R.drawable.more_action_icon_dark);

            replyPoint.setImageResource(isLightTheme ? R.drawable.topic_point
                    : R.drawable.topic_point_dark);
            sytariaPoint.setImageResource(isLightTheme ? R.drawable.topic_point
                    : R.drawable.topic_point_dark);
            viewPoint.setImageResource(isLightTheme ? R.drawable.topic_point
                    : R.drawable.topic_point_dark);
            point.setImageResource(isLightTheme ? R.drawable.topic_point
                    : R.drawable.topic_point_dark);
            replyAuthorPoint.setImageResource(isLightTheme ? R.drawable.topic_point
                    : R.drawable.topic_point_dark);

            // BaseActivity2 activities use the forum theme's text colour for both names; other
            // activities fall back to ColorUtils.
            if (this.activity instanceof BaseActivity2) {
                this.userName.setTextColor(ForumThemeHelper.ThemeConfig.ThemeColors.getTextColor((BaseActivity2) this.activity));
                this.replyAuthorName.setTextColor(ForumThemeHelper.ThemeConfig.ThemeColors.getTextColor((BaseActivity2) this.activity));
            } else {
                ColorUtils.applyThemeTextColor(this.activity, this.userName);
                ColorUtils.applyThemeTextColor(this.activity, this.replyAuthorName);
            }

            ColorUtils.applyThemeColor(this.activity, this.unreadTag);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
