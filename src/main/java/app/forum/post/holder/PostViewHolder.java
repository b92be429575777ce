/*
 * Binds one forum post to a recycled list row and routes taps on the row to a callback. The
 * constructor looks up every child view once and reads the theme, avatar and time settings plus
 * the session user id. `bind` then fills the row in a fixed order: poll strip, author and time,
 * edit note, content and attachments, background, avatar, badges, gift and award counts, action
 * bar, and finally the role and original-poster logos. Rendered content and attachment views are
 * cached on the `PostData` itself and moved into this row on each bind. Icons for the action bar
 * are created lazily and kept for the holder's lifetime.
 */
package app.forum.post.holder;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.postlib.model.Attachment;
import com.melvodex.postlib.model.Poll;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;

import app.endless.ThemeUtils;
import app.post.callback.BaseCallback;
import app.post.callback.PostClickListener;
import app.base.post.award.AwardInfo;
import app.base.post.award.BonusInfo;
import app.BaseApplication;
import app.constants.UserSession;
import app.util.ForumUtils;
import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.DeviceUtils;
import app.core.ErrorLogger;
import app.core.ForumThemeHelper;
import app.core.StringUtils;
import app.core.ThemedActivity;
import app.forum.ui.attachment.AttachmentViewFactory;
import app.util2.AnalyticsHelper;
import app.forum.ui.content.render.ContentRenderer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every field is public, and the drawables and theme flags are held per holder, so a value changed
 * from outside lasts until the holder is discarded. Clicks are forwarded through `onClick`;
 * display state is rebuilt by `bind` each time the row is reused.
 */
public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Clicks are forwarded only when this is a `PostClickListener`; any other callback type
     * receives no events from this holder.
     */
    public BaseCallback actionListener;
    /**
     * Read once from `UserSession` at construction and compared in `updateGiftAndAward` with the
     * id of the user passed to `bind`.
     */
    public int              currentUserId;
    /**
     * The like, liked, thank, thanked and award icons start null. Their getters create them on
     * first use and give them intrinsic bounds, and the same instance is then reused for every
     * bind of this holder.
     */
    public Drawable likeDrawable;
    public Drawable likedDrawable;
    public Drawable thankedDrawable;
    public Drawable thankDrawable;
    public Drawable awardDrawable, awardHighlightDrawable;
    /**
     * Read once in the constructor from the host's theme context. A holder keeps the values it was
     * created with, so a settings change only takes effect in holders created after it.
     */
    public boolean isLightTheme, showAvatar, useRelativeTime;
    /**
     * The item view's context is cast directly to `ThemedActivity`, so the constructor throws
     * `ClassCastException` when the row is inflated with any other context.
     */
    public ThemedActivity host;


    public View pollArea, pollArrow;
    public View topDivider;
    public TKAvatarImageView avatarView;
    public TextView authorNameView;
    public TextView replyTimeView;
    public TextView floorNumberView;
    public TextView topicTitleView;
    public LinearLayout contentLayout;
    public LinearLayout attachLayout;
    public ImageView onlineStatusView;
    public ImageView approveIcon;
    /**
     * The paint flags the two text views had before any bind. `bind` restores them for posts that
     * are not deleted, which removes a strikethrough left over from a deleted post shown earlier
     * in this holder.
     */
    public int authorPaintFlags;
    public int timePaintFlags;

    public TextView editReasonView;
    public ImageView melvodexIcon;
    public TextView quoteIcon;
    /**
     * Each view named with "Point" is a separator between two actions. Its visibility is worked
     * out at the end of `updateActionBar` from the actions that follow it.
     */
    public View quoteActionPoint;
    public TextView likeAction;
    public View likeActionPoint;
    public TextView likeCountView;
    public View likeCountPoint;
    public TextView thankAction;
    public View thankActionPoint;
    public TextView thankCountView;
    public View thankCountPoint;
    public TextView giftAction;
    public View giftActionPoint;
    public TextView awardCountView;
    public View awardCountPoint;
    public View moderateAction;
    public ImageView vipIcon;

    public View moderatorLogo;
    public View adminLogo;
    public View opLogo;
    public ImageView clientTypeIcon;
    public TextView pollTitleView;
    public ImageView pollIcon;
    public View pollDivider;
    public View vipLhIcon,vipPlusIcon;


    /**
     * `findViewById` returns null for an id missing from the layout, so the layout must contain
     * every id used here. The calls below that dereference the views, such as `getPaintFlags` and
     * `setOnClickListener`, would otherwise throw.
     */
    public PostViewHolder(View v, BaseCallback actionListener) {
        super(v);
        host = (ThemedActivity) v.getContext();
        this.actionListener = actionListener;
        topDivider = v.findViewById(R.id.top_divider);
        avatarView = (TKAvatarImageView) v.findViewById(R.id.icon_lay);
        authorNameView = (TextView) v.findViewById(R.id.post_author_name);
        replyTimeView = (TextView) v.findViewById(R.id.post_reply_time);
        floorNumberView = (TextView) v.findViewById(R.id.post_reply_floornumber);
        topicTitleView = (TextView) v.findViewById(R.id.topic_title);
        contentLayout = (LinearLayout) v.findViewById(R.id.post_content);
        attachLayout = (LinearLayout) v.findViewById(R.id.post_attach);
        onlineStatusView = (ImageView) v.findViewById(R.id.onlineStatus);
        approveIcon = (ImageView) v.findViewById(R.id.approve);
        // Captured before `bind` can add the strikethrough flag, so these are the untouched layout
        // values.
        authorPaintFlags = authorNameView.getPaintFlags();
        timePaintFlags = replyTimeView.getPaintFlags();

        editReasonView = (TextView) v.findViewById(R.id.edit_reason);
        melvodexIcon = (ImageView) v.findViewById(R.id.melvodex_icon);
        quoteIcon = (TextView) v.findViewById(R.id.quote_icon);
        quoteActionPoint = v.findViewById(R.id.quote_action_point);
        likeAction = (TextView) v.findViewById(R.id.like_action);
        likeActionPoint = v.findViewById(R.id.like_action_point);
        likeCountView = (TextView) v.findViewById(R.id.like_count);
        likeCountPoint = v.findViewById(R.id.like_count_point);
        thankAction = (TextView) v.findViewById(R.id.thankuser_action);
        thankActionPoint = v.findViewById(R.id.thank_action_point);
        thankCountView = (TextView) v.findViewById(R.id.thank_count);
        thankCountPoint = v.findViewById(R.id.thank_count_point);
        giftAction = (TextView) v.findViewById(R.id.giftAction);
        giftActionPoint = v.findViewById(R.id.giftActionPoint);
        awardCountView = (TextView) v.findViewById(R.id.award_count_text);
        awardCountPoint = v.findViewById(R.id.award_count_point);
        moderateAction = v.findViewById(R.id.moderate_action);
        vipIcon = (ImageView) v.findViewById(R.id.vip_icon);
        moderatorLogo = v.findViewById(R.id.moderator_logo);
        adminLogo = v.findViewById(R.id.admin_logo);
        opLogo = v.findViewById(R.id.op_logo);
        clientTypeIcon = (ImageView) v.findViewById(R.id.post_client_type);
        pollTitleView = (TextView) v.findViewById(R.id.tv_poll_title);
        pollIcon = (ImageView) v.findViewById(R.id.iv_poll);
        pollDivider = v.findViewById(R.id.poll_divider);
        pollArrow = v.findViewById(R.id.iv_arrow);
        vipLhIcon = v.findViewById(R.id.vip_lh);
        vipPlusIcon = v.findViewById(R.id.vip_plus);
        pollArea = v.findViewById(R.id.poll_area);
        // Only a starting state. `updateActionBar` sets the visibility of both views again on
        // every bind.
        quoteIcon.setVisibility(View.VISIBLE);
        likeAction.setVisibility(View.GONE);

        // All three settings come from the host's theme context rather than the view's context.
        // Both contexts refer to the same activity here, but the theme context is the one used
        // throughout this holder.
        isLightTheme = DeviceUtils.isLightTheme(host.getThemeContext());
        showAvatar = DeviceUtils.isAvatarEnabled(host.getThemeContext());
        useRelativeTime = DateUtils.isRelativeTimeEnabled(host.getThemeContext());

        AnalyticsHelper.setUpperTextFromView(v, R.string.QuickAction_Quote, quoteIcon);
        // The label is upper-cased with the default locale of the `String` API. The quote label is
        // set through a helper from the view instead.
        likeAction.setText(host.getThemeContext().getString(R.string.QuickAction_Like).toUpperCase());
        AnalyticsHelper.setColorFromViewContext(v, R.color.text_gray_a8, likeAction);
        likeCountView.setTextColor(ContextCompat.getColor(host.getThemeContext(), R.color.text_gray_a8));
        thankAction.setText(host.getThemeContext().getString(R.string.QuickAction_Thanks).toUpperCase());
        thankCountView.setTextColor(ContextCompat.getColor(host.getThemeContext(), R.color.text_gray_a8));
        quoteIcon.setTextColor(ContextCompat.getColor(host.getThemeContext(), R.color.text_gray_a8));

        // The item view is registered as well. Taps on empty parts of the row reach `onClick` and
        // fall through to its default branch.
        v.setOnClickListener(this);
        authorNameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        likeAction.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        likeActionPoint.setOnClickListener(this);
        likeCountPoint.setOnClickListener(this);
        quoteIcon.setOnClickListener(this);
        likeAction.setOnClickListener(this);
        thankAction.setOnClickListener(this);
        thankCountView.setOnClickListener(this);
        thankActionPoint.setOnClickListener(this);
        moderateAction.setOnClickListener(this);
        giftAction.setOnClickListener(this);
        giftAction.setOnClickListener(this);
        awardCountView.setOnClickListener(this);
        awardCountPoint.setOnClickListener(this);
        pollArea.setOnClickListener(this);
        pollIcon.setOnClickListener(this);
        pollTitleView.setOnClickListener(this);
        pollDivider.setOnClickListener(this);
        v.setTag("preventautoscroll");
        // A snapshot of the session user id. If the signed-in user changes while this holder is
        // alive, the value here is not updated.
        currentUserId = UserSession.getInstance().getUserId();
    }


    /**
     * Fills the row for the post at `position`, where 1 is the topic's first post. Steps before
     * the `try` and the role and OP logo code after it always run. An exception thrown anywhere
     * from `showEditReason` through `updateActionBar` is logged, and every later step in that
     * block is skipped for this bind.
     */
    public void bind(PostData data, int threadFollowStatus, int position, Topic t, ForumStatus forumStatus, UserBean currentUser, boolean shouldHighlighted, AwardInfo giftInfo, AwardInfo awardInfo, boolean useZoomImage, BonusInfo highlightBonusInfo){

        // Because `&&` short-circuits, `t` is only dereferenced here when `position` is 1. The
        // poll strip therefore appears only on the first post, and only when the topic has a poll.
        if(position == 1 && t.getPoll() != null){
            Poll poll = t.getPoll();
            // The topic's creation timestamp is parsed as whole seconds. This line sits outside
            // the `try`, so a non-numeric value throws out of `bind`.
            long pollCreateTime = Long.valueOf(t.getCreateTimestamp());
            List<String> myVotes = poll.getMyVotesList();
            boolean isVoted = ForumUtils.isNotEmpty(myVotes);
            // A poll with length zero or less never expires. Example: created at 1000000 with
            // length 86400, the poll counts as expired once the current epoch second reaches
            // 1086400.
            boolean isTimeExpired = (poll.getLength() > 0) && (((new Date().getTime()/1000)) >= (pollCreateTime + poll.getLength()));
            // The plain icon marks a poll the user can no longer act on: it has expired, or the
            // user has voted and revoting is off. Every other case gets the blue icon.
            if(isTimeExpired || (!poll.isCanRevoting() && isVoted)){
                pollIcon.setImageResource(R.drawable.poll);
            }else {
                pollIcon.setImageResource(R.drawable.poll_blue);
            }
            pollDivider.setVisibility(View.VISIBLE);
            pollArea.setVisibility(View.VISIBLE);
            pollTitleView.setText(poll.getTitle());
        }else{
            pollDivider.setVisibility(View.GONE);
            pollArea.setVisibility(View.GONE);
        }

        // A recycled holder may still contain the previous post's views. Both containers are
        // emptied before `addContent` and `addAttachmentView` insert this post's cached views.
        topDivider.setVisibility(View.VISIBLE);
        contentLayout.removeAllViews();
        attachLayout.removeAllViews();

        if (data.isDeleted) {
            authorNameView.setTextColor(Color.GRAY);
            replyTimeView.setTextColor(Color.GRAY);
            // The strikethrough bit is OR-ed into whatever flags the view has now. The `else`
            // branch restores the captured originals instead of clearing the bit.
            authorNameView.setPaintFlags(authorNameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            replyTimeView.setPaintFlags(replyTimeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            authorNameView.setPaintFlags(authorPaintFlags);
            replyTimeView.setPaintFlags(timePaintFlags);
        }

        authorNameView.setText(data.author.getForumUserDisplayNameOrUserName());

        // Only these three client types show an icon. An empty value or any other value hides it,
        // so the `0` fallback in the chained ternary below is not reached from this branch.
        if (StringUtils.isNotEmpty(data.clientType) && (data.clientType.equals("web") || data.clientType.equals("app") || data.clientType.equals("mobile"))) {
            clientTypeIcon.setVisibility(View.VISIBLE);
            clientTypeIcon.setImageResource("web".equals(data.clientType) ? R.drawable.post_client_desktop : "app".equals(data.clientType) ? R.drawable.post_client_app : "mobile".equals(data.clientType) ? R.drawable.post_client_mobile : 0);
        } else {
            clientTypeIcon.setVisibility(View.GONE);
        }

        // In the light theme the author colour comes from the forum's theme configuration. The
        // dark theme always uses a fixed resource colour.
        authorNameView.setTextColor(isLightTheme?(ForumThemeHelper.instance.config.getAuthorColor(host)):ContextCompat.getColor(host.getThemeContext(),R.color.group_post_author_text_color_dark));

        // An unapproved post shows a waiting icon, chosen to match the current theme.
        if (data.isApproved) {
            approveIcon.setVisibility(View.GONE);
        } else {
            approveIcon.setVisibility(View.VISIBLE);
            approveIcon.setImageResource(isLightTheme ? R.drawable.topic_wait : R.drawable.topic_wait_dark);
        }
        // The floor label is the adapter-supplied position, for example position 5 gives "#5".
        floorNumberView.setText("#" + position);
        if (position == 1) {
            topicTitleView.setVisibility(View.VISIBLE);
            topicTitleView.setText(t.getTitle());
        } else {
            topicTitleView.setVisibility(View.GONE);
        }
        // A timestamp of 0 means none was supplied. In that case the preformatted `timeString`
        // from the post data is shown as it is.
        if (data.timestamp != 0) {
            if (!useRelativeTime) {
                replyTimeView.setText(DateUtils.formatAbsoluteTime(host.getThemeContext(), data.timestamp));
            } else {
                replyTimeView.setText(DateUtils.formatRelativeTime(host.getThemeContext(), data.timestamp));
            }
        } else {
            replyTimeView.setText(data.timeString);
        }
        try {
            showEditReason(data);
            addContent(forumStatus,data, threadFollowStatus);
            addAttachmentView(data);
            // Highlighting uses the theme helper's background. Rows that are not highlighted get a
            // fixed colour for each theme, so a highlight never carries over when a holder is
            // reused.
            setItemBackground(shouldHighlighted);
            updateAvatar(forumStatus, data);
            ForumUtils.setBadgeVisibility(currentUser,melvodexIcon,vipLhIcon,vipIcon,vipPlusIcon);
            // Must run before `updateActionBar`. The separator logic there reads the visibility of
            // the gift and award views set here.
            updateGiftAndAward(forumStatus,currentUser,data,giftInfo,awardInfo,useZoomImage,highlightBonusInfo);
            updateActionBar(forumStatus,data,t);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // A switch on a `String` throws `NullPointerException` when the value is null, and this
        // code is outside the `try`. Any role other than the three listed leaves both logos as the
        // previous bind set them.
        switch (data.authorRole) {
            case "admin":
                adminLogo.setVisibility(View.VISIBLE);
                moderatorLogo.setVisibility(View.GONE);
                break;
            case "mod":
                adminLogo.setVisibility(View.GONE);
                moderatorLogo.setVisibility(View.VISIBLE);
                break;
            case "normal":
                adminLogo.setVisibility(View.GONE);
                moderatorLogo.setVisibility(View.GONE);
                break;
        }
        // The OP logo appears when the post author's display name, or user name, equals either
        // author name of the topic. If that name is null, the logo keeps its previous visibility.
        if (t != null) {
            String postUserName = data.author.getForumUserDisplayNameOrUserName();
            if (postUserName != null) {
                if (postUserName.equals(t.getAuthorDisplayName()) || postUserName.equals(t.getAuthorName())) {
                    opLogo.setVisibility(View.VISIBLE);
                } else {
                    opLogo.setVisibility(View.GONE);
                }
            }
        } else {
            opLogo.setVisibility(View.GONE);
        }
    }

    /**
     * An edit time of 0 means the post was never edited, and the note is hidden. Otherwise the
     * text is built as the resource prefix, the editor's name, a space, the relative edit time and
     * ": reason" when a reason exists, for example "<prefix>sam <relative time>: typo". It is then
     * wrapped in small italic HTML with the forum title colour and rendered through
     * `Html.fromHtml`.
     */
    public final void showEditReason(PostData data) {
        if (data.editTime != 0L) {
            String editReason = host.getThemeContext().getResources().getString(R.string.edit_reason_last_edit_by) + data.editUserName + " " + DateUtils.formatRelativeTime(host.getThemeContext(),data.editTime) + (data.editReason == null ? "" : AnalyticsHelper.newBuilderStr(": ").append(data.editReason).toString());
            editReason = AnalyticsHelper.newBuilderStr("<small><i><font color=\"").append(host.getThemeContext().getResources().getColor(R.color.forum_title_color)).append("\">").append(editReason).append("</font><i></small>").toString();
            editReasonView.setText(Html.fromHtml(editReason));
            editReasonView.setVisibility(View.VISIBLE);
        } else {
            editReasonView.setVisibility(View.GONE);
        }
    }

    /**
     * Created on first use with intrinsic bounds and cached in `thankDrawable`.
     * `setCompoundDrawables` draws with the drawable's existing bounds, so the bounds must be set
     * before the icon is used.
     */
    public final Drawable getThankDrawable() {
        if (thankDrawable == null) {
            thankDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.thread_thank);
            setDrawableBounds(thankDrawable);
        }
        return thankDrawable;
    }

    /**
     * Each group of view ids maps to its own action code, which is sent with the holder's current
     * adapter position. `getAdapterPosition` can return `RecyclerView.NO_POSITION` while the row
     * is being removed or rebound, and that value is passed on unchanged. Ids not listed,
     * including the row itself, use the default code.
     */
    @Override
    public void onClick(View v) {
        if (!(actionListener instanceof PostClickListener)) return;
        switch (v.getId()) {
            case R.id.icon_lay:
            case R.id.post_author_name:
                ((PostClickListener) actionListener).onViewClick(getAdapterPosition(), v, 0);
                break;
            case R.id.thank_count:
                ((PostClickListener) actionListener).onViewClick(getAdapterPosition(), v, 6);
                break;
            case R.id.like_count:
            case R.id.like_count_point:
                ((PostClickListener) actionListener).onViewClick(getAdapterPosition(), v, 5);
                break;
            case R.id.like_action:
            case R.id.like_action_point:
                ((PostClickListener) actionListener).onViewClick(getAdapterPosition(), v, 1);
                break;
            case R.id.moderate_action:
                ((PostClickListener) actionListener).onViewClick(getAdapterPosition(), v, 13);
                break;
            case R.id.quote_icon:
                ((PostClickListener) actionListener).onViewClick(getAdapterPosition(), v, 2);
                break;
            case R.id.thankuser_action:
            case R.id.thank_action_point:
                ((PostClickListener) actionListener).onViewClick(getAdapterPosition(), v, 3);
                break;
            case R.id.giftAction:
            case R.id.giftActionPoint:
                ((PostClickListener) actionListener).onViewClick(getAdapterPosition(), v, 14);
                break;
            case R.id.award_count_text:
            case R.id.award_count_point:
                ((PostClickListener) actionListener).onViewClick(getAdapterPosition(), v, 15);
                break;
            case R.id.poll_area:
            case R.id.iv_poll:
            case R.id.tv_poll_title:
            case R.id.iv_arrow:
                ((PostClickListener) actionListener).onViewClick(getAdapterPosition(), v, 9);
                break;
            default:
                ((PostClickListener) actionListener).onViewClick(getAdapterPosition(), v, 7);
                break;
        }
    }


    /**
     * Lazily created, bounded to its intrinsic size and cached, in the same way as the other icon
     * getters.
     */
    public final Drawable getLikedDrawable() {
        if (likedDrawable == null) {
            likedDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.thread_liked);
            setDrawableBounds(likedDrawable);
        }
        return likedDrawable;
    }


    /**
     * `data.attachmentView` is built by `addContent`, so this must run after it, as `bind` does.
     * An empty container adds nothing.
     */
    public final void addAttachmentView(PostData data) {
        LinearLayout attachView = data.attachmentView;
        if (attachView != null && attachView.getChildCount() > 0) {
            // A view can have only one parent, and `addView` throws `IllegalStateException` for a
            // view that already has one. The cached container is therefore first removed from the
            // row that showed it last. That parent is cast to `LinearLayout`.
            if (data.attachmentView.getParent() != null) {
                ((LinearLayout) data.attachmentView.getParent()).removeView(data.attachmentView);
                attachLayout.addView(data.attachmentView);
            } else {
                attachLayout.addView(data.attachmentView);
            }
        }
    }

    public final void setItemBackground(boolean shouldHighlighted) {
        if (shouldHighlighted) {
            ThemeUtils.applyViewBackground(itemView, host.getThemeContext());
        } else {
            if(isLightTheme)
                itemView.setBackgroundColor(ContextCompat.getColor(host.getThemeContext(),R.color.white_f8f8f8));
            else
                itemView.setBackgroundColor(ContextCompat.getColor(host.getThemeContext(),R.color.black_2nd_bg_dark_1c1c1f));
        }
    }

    /**
     * Builds the post's content the first time it is shown and caches the result on `data`. Later
     * binds only move the cached view into this row, so the renderer runs once per `PostData`.
     * `bind` passes its `threadFollowStatus` as the third argument, and it is forwarded to the
     * renderer unchanged.
     */
    public final void addContent(ForumStatus status, PostData data, int position) {
        if (data.contentView == null) {
            data.contentView = new LinearLayout(host.getThemeContext());
            data.contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            data.contentView.setOrientation(LinearLayout.VERTICAL);

            // add content
            ContentRenderer contentRenderer = new ContentRenderer(host.getThemeContext(), status,true);
            // A null element list is replaced with an empty one stored on `data`, so the renderer
            // always receives a list.
            if (data.bbElements == null) data.bbElements = new ArrayList<>();
            for (View v : contentRenderer.render(data.bbElements, data, position, false)) {
                // The renderer's output may contain null entries, and these are skipped rather
                // than added.
                if (v == null) continue;
                data.contentView.addView(v);
            }

            // Attachments go into a separate vertical container kept on `data.attachmentView`.
            // `addAttachmentView` places it in `attachLayout`, not in the content column.
            if (!ForumUtils.isCollectionEmpty(data.attachments)) {
                LinearLayout base = new LinearLayout(host.getThemeContext());
                base.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                base.setOrientation(LinearLayout.VERTICAL);

                for (Attachment a : data.attachments) {
                    View viewAttachment = AttachmentViewFactory.createView(host.getThemeContext(), status, a, data);
                    base.addView(viewAttachment);
                }
                data.attachmentView = base;
            }
        }
        // The cached content view is detached from whichever row held it last before being added
        // here. The parent is cast to `LinearLayout`.
        if (data.contentView.getParent() != null) {
            ((LinearLayout) data.contentView.getParent()).removeView(data.contentView);
            contentLayout.addView(data.contentView);
        } else {
            contentLayout.addView(data.contentView);
        }

    }

    /**
     * Decides whether the gift action is visible and adds up the award count shown next to it. The
     * gift text and colours change depending on whether any source marks the post as highlighted.
     */
    public final void updateGiftAndAward(ForumStatus forumStatus, UserBean currentUser, PostData data, AwardInfo giftInfo, AwardInfo awardInfo, boolean useZoomImage, BonusInfo highlightBonusInfo){

        // The gift action is hidden when any of these holds: the passed user's id equals the
        // session id captured at construction; the post author is the forum user; gifts are hidden
        // app-wide; a wallet is required and the user does not have both `useZoomImage` true and a
        // non-empty wallet address; or the forum session is not logged in.
        if(currentUser.getAuid() == currentUserId ||
                (data.author.getFuid() == ColorUtils.toFuid(forumStatus.getUserId())) ||BaseApplication.instance.hideGift ||
                (BaseApplication.instance.requireWallet && !(useZoomImage && !StringUtils.isEmpty(currentUser.getKinWalletAddress())))||
                !(forumStatus.isLogin())){
            giftAction.setVisibility(View.GONE);

        }else{
            giftAction.setVisibility(View.VISIBLE);
        }
        // Example: `awardCount` 2, bonus 1, `awardInfo` 3, and `giftInfo` 4 on post position 1
        // gives a total of 10. On any other post, `giftInfo` is not added.
        int count = data.awardCount;
        // Highlighting comes from the post, or from the bonus info when it is highlighted. Once
        // either sets it, nothing here sets it back to false.
        boolean highlight = data.isAwardHighlighted;
        if (highlightBonusInfo != null) {
            count += highlightBonusInfo.count;
            if (highlightBonusInfo.highlighted) {
                highlight = true;
            }
        }
        if(awardInfo != null){
            count = count + awardInfo.count;
        }
        if(data.postPosition == 1 && giftInfo != null){
            count = count + giftInfo.count;
        }
        if(highlight){
            AnalyticsHelper.setColorFromViewContext(itemView, R.color.theme_light_blue_2092f2, awardCountView);
            AnalyticsHelper.setColorFromViewContext(itemView, R.color.theme_light_blue_2092f2, giftAction);
            giftAction.setText(R.string.gifted);
        }else {
            awardCountView.setTextColor(ContextCompat.getColor(host.getThemeContext(),R.color.text_gray_a8));
            giftAction.setTextColor(ContextCompat.getColor(host.getThemeContext(),R.color.text_gray_a8));
            giftAction.setText(R.string.gift);
        }

        // The count is hidden when the total is 0 or less, and whenever gifts are hidden app-wide,
        // whatever the total.
        if(count > 0 && !BaseApplication.instance.hideGift){
            awardCountView.setVisibility(View.VISIBLE);
            awardCountView.setText(String.valueOf(count));
            awardCountView.setCompoundDrawables(highlight?getAwardHighlightDrawable():getAwardDrawable(),null,null,null);
        }
        else {
            awardCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the visibility and state of the quote, like, thank and moderate actions, then places
     * separator dots between the visible ones. This must run after `updateGiftAndAward`, because
     * the dots depend on the gift and award views.
     */
    public final void updateActionBar(ForumStatus forumStatus, PostData data, Topic t){
        // Quoting is offered to logged-in users, or to guests when the forum allows guest replies
        // and the topic accepts replies. It is still hidden on announcements in forums where
        // `isVB()` is true.
        if(forumStatus.isLogin() ||(forumStatus.isEnableGuestReplyPost() && t.isCanReply())){
            if(t.isAnn() && forumStatus.isVB()){
                quoteIcon.setVisibility(View.GONE);
                quoteActionPoint.setVisibility(View.GONE);
            }else {
                quoteIcon.setVisibility(View.VISIBLE);
                quoteActionPoint.setVisibility(View.VISIBLE);
            }
        }else{
            quoteIcon.setVisibility(View.GONE);
            quoteActionPoint.setVisibility(View.GONE);
        }
        if (forumStatus.isLogin()) {
            // When the forum reports emotion types, the like state comes from the post's emotion
            // list. Otherwise the older `canLike`, `isLiked` and like-user fields are used.
            if(!ForumUtils.isCollectionEmpty(forumStatus.getEmotionTypes())) {
                if (forumStatus.getEmotionTypes().contains("like")) {
                    likeAction.setVisibility(View.VISIBLE);
                }
                ArrayList<PostData.EmotionData> emotionDataArrayList = data.getEmotionDataList();
                // The count starts hidden and is shown only when a "like" entry with a positive
                // count is found.
                likeCountView.setVisibility(View.GONE);
                if (!ForumUtils.isCollectionEmpty(emotionDataArrayList)) {
                    for (PostData.EmotionData emotionData : emotionDataArrayList) {
                        if ("like".equals(emotionData.getEmotionName())) {
                            if (emotionData.isHighLight()) {
                                AnalyticsHelper.setUpperTextFromView(itemView, R.string.liked, likeAction);
                                likeCountView.setCompoundDrawables(getLikedDrawable(), null, null, null);
                                AnalyticsHelper.setColorFromViewContext(itemView, R.color.theme_light_blue_2092f2, likeAction);
                                AnalyticsHelper.setColorFromViewContext(itemView, R.color.theme_light_blue_2092f2, likeCountView);
                                // After a like, the action is removed when the post does not allow
                                // unliking, while the count and its liked colouring stay.
                                if (data.cannotUnlike) likeAction.setVisibility(View.GONE);
                            } else {
                                AnalyticsHelper.setUpperTextFromView(itemView, R.string.like, likeAction);
                                likeCountView.setCompoundDrawables(getLikeDrawable(), null, null, null);
                                AnalyticsHelper.setColorFromViewContext(itemView, R.color.text_gray_a8, likeAction);
                                AnalyticsHelper.setColorFromViewContext(itemView, R.color.text_gray_a8, likeCountView);
                            }
                            if (emotionData.getCount() > 0) {
                                likeCountView.setVisibility(View.VISIBLE);
                                likeCountView.setText(String.valueOf(emotionData.getCount()));
                            } else {
                                likeCountView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                // The action appears when the user can like, or has already liked, so an existing
                // like stays visible even when liking is no longer allowed.
                if (data.canLike || data.isLiked) {
                    likeAction.setVisibility(View.VISIBLE);
                    if (data.isLiked) {
                        AnalyticsHelper.setUpperTextFromView(itemView, R.string.liked, likeAction);
                        likeCountView.setCompoundDrawables(getLikedDrawable(), null, null, null);
                        AnalyticsHelper.setColorFromViewContext(itemView, R.color.theme_light_blue_2092f2, likeAction);
                        AnalyticsHelper.setColorFromViewContext(itemView, R.color.theme_light_blue_2092f2, likeCountView);
                        if (data.cannotUnlike) likeAction.setVisibility(View.GONE);
                    } else {
                        AnalyticsHelper.setUpperTextFromView(itemView, R.string.like, likeAction);
                        likeCountView.setCompoundDrawables(getLikeDrawable(), null, null, null);
                        AnalyticsHelper.setColorFromViewContext(itemView, R.color.text_gray_a8, likeAction);
                        AnalyticsHelper.setColorFromViewContext(itemView, R.color.text_gray_a8, likeCountView);
                    }
                } else {
                    likeCountView.setCompoundDrawables(getLikeDrawable(), null, null, null);
                    likeAction.setVisibility(View.GONE);
                }
                // In this path the count is the size of the like-user list, not a number supplied
                // by the server.
                if (data.getLikeUsers().size() > 0) {
                    likeCountView.setVisibility(View.VISIBLE);
                    likeCountView.setText(String.valueOf(data.getLikeUsers().size()));
                } else {
                    likeCountView.setVisibility(View.GONE);
                }
            }
            // Mirrors the legacy like logic: visible when thanking is allowed or already done. The
            // count below is the size of the thank-user list.
            if (data.canThank || data.isThanked) {
                thankAction.setVisibility(View.VISIBLE);
                if (data.isThanked) {
                    thankAction.setText(R.string.thanked);
                    AnalyticsHelper.setColorFromViewContext(itemView, R.color.theme_light_blue_2092f2, thankAction);
                    AnalyticsHelper.setColorFromViewContext(itemView, R.color.theme_light_blue_2092f2, thankCountView);
                    thankCountView.setCompoundDrawables(getThankedDrawable(), null, null, null);
                } else {
                    thankAction.setText(R.string.thank);
                    AnalyticsHelper.setColorFromViewContext(itemView, R.color.text_gray_a8, thankAction);
                    AnalyticsHelper.setColorFromViewContext(itemView, R.color.text_gray_a8, thankCountView);
                    thankCountView.setCompoundDrawables(getThankDrawable(), null, null, null);
                }
            } else {
                thankCountView.setCompoundDrawables(getThankDrawable(), null, null, null);
                thankAction.setVisibility(View.GONE);
            }
            if (data.getThankUsers().size() > 0) {
                thankCountView.setVisibility(View.VISIBLE);
                thankCountView.setText(String.valueOf(data.getThankUsers().size()));
            } else {
                thankCountView.setVisibility(View.GONE);
            }
            if (forumStatus.isLogin()) {
                // Taken together, these branches show the action when the post can be deleted, or
                // when it can be edited and either the user cannot moderate or the forum is not
                // BB. An editable post that cannot be deleted stays hidden for a moderator on a BB
                // forum.
                if (!forumStatus.isCanModerate() && data.canEdit && !data.canDelete) {
                    moderateAction.setVisibility(View.VISIBLE);
                } else if (data.canEdit && !forumStatus.isBB() && !data.canDelete) {
                    moderateAction.setVisibility(View.VISIBLE);
                } else {
                    if (data.canDelete) {
                        moderateAction.setVisibility(View.VISIBLE);
                    } else {
                        moderateAction.setVisibility(View.GONE);
                    }
                }
            } else {
                moderateAction.setVisibility(View.GONE);
            }
            // a separator dot is shown only when a visible action follows
            if(quoteIcon.getVisibility()==View.VISIBLE && (likeAction.getVisibility() == View.VISIBLE || likeCountView.getVisibility() == View.VISIBLE || thankAction.getVisibility() == View.VISIBLE || thankCountView.getVisibility() == View.VISIBLE || giftAction.getVisibility() == View.VISIBLE || awardCountView.getVisibility() == View.VISIBLE || moderateAction.getVisibility() == View.VISIBLE)){
                quoteActionPoint.setVisibility(View.VISIBLE);
            }else {
                quoteActionPoint.setVisibility(View.GONE);
            }
            // The dots follow the order quote, like, like count, thank, thank count, gift, award
            // count, moderate. Example: if only quote, like and moderate are visible, the quote
            // dot and the like dot show and every other dot is hidden.
            if(likeAction.getVisibility() == View.VISIBLE && (likeCountView.getVisibility() == View.VISIBLE || thankAction.getVisibility() == View.VISIBLE || thankCountView.getVisibility() == View.VISIBLE || giftAction.getVisibility() == View.VISIBLE || awardCountView.getVisibility() == View.VISIBLE || moderateAction.getVisibility() == View.VISIBLE)){
                likeActionPoint.setVisibility(View.VISIBLE);
            }else {
                likeActionPoint.setVisibility(View.GONE);
            }
            if(likeCountView.getVisibility() == View.VISIBLE && (thankAction.getVisibility() == View.VISIBLE || thankCountView.getVisibility() == View.VISIBLE || giftAction.getVisibility() == View.VISIBLE || awardCountView.getVisibility() == View.VISIBLE || moderateAction.getVisibility() == View.VISIBLE)){
                likeCountPoint.setVisibility(View.VISIBLE);
            }else {
                likeCountPoint.setVisibility(View.GONE);
            }
            if(thankAction.getVisibility() == View.VISIBLE && (thankCountView.getVisibility() == View.VISIBLE || giftAction.getVisibility() == View.VISIBLE || awardCountView.getVisibility() == View.VISIBLE || moderateAction.getVisibility() == View.VISIBLE)){
                thankActionPoint.setVisibility(View.VISIBLE);
            }else {
                thankActionPoint.setVisibility(View.GONE);
            }
            if(thankCountView.getVisibility() == View.VISIBLE && (awardCountView.getVisibility() == View.VISIBLE || giftAction.getVisibility() == View.VISIBLE || moderateAction.getVisibility() == View.VISIBLE)){
                thankCountPoint.setVisibility(View.VISIBLE);
            }else {
                thankCountPoint.setVisibility(View.GONE);
            }
            if(giftAction.getVisibility() == View.VISIBLE && (awardCountView.getVisibility() == View.VISIBLE || moderateAction.getVisibility() == View.VISIBLE)){
                giftActionPoint.setVisibility(View.VISIBLE);
            }else {
                giftActionPoint.setVisibility(View.GONE);
            }
            // The last dot needs only a visible award count followed by a visible moderate action.
            if(awardCountView.getVisibility() == View.VISIBLE && moderateAction.getVisibility() == View.VISIBLE){
                awardCountPoint.setVisibility(View.VISIBLE);
            }else {
                awardCountPoint.setVisibility(View.GONE);
            }
        } else {
            // Logged-out path. Quote and its dot were already hidden above, and
            // `updateGiftAndAward` hides the gift action whenever the session is not logged in.
            thankAction.setVisibility(View.GONE);
            thankActionPoint.setVisibility(View.GONE);
            thankCountView.setVisibility(View.GONE);
            thankCountPoint.setVisibility(View.GONE);
            likeAction.setVisibility(View.GONE);
            likeActionPoint.setVisibility(View.GONE);
            likeCountView.setVisibility(View.GONE);
            likeCountPoint.setVisibility(View.GONE);
            giftActionPoint.setVisibility(View.GONE);
            awardCountPoint.setVisibility(View.GONE);
            awardCountView.setVisibility(View.GONE);
            moderateAction.setVisibility(View.GONE);
        }
    }

    /**
     * When avatars are turned off in settings, both the avatar and the online indicator are hidden
     * whatever the post data says.
     */
    public final void updateAvatar(ForumStatus forumStatus, PostData data){
        if (showAvatar) {
            avatarView.setVisibility(View.VISIBLE);
            if (data.isOnline) {
                onlineStatusView.setVisibility(View.VISIBLE);
            } else {
                onlineStatusView.setVisibility(View.GONE);
            }
            // Guest authors get a fixed guest image, and no remote avatar is loaded. For everyone
            // else, the forum avatar is loaded with a default placeholder matching the theme.
            if(ForumStatus.isTtgGuest(forumStatus.melvodexForum, String.valueOf(data.author.getFuid()))){
                avatarView.setImageResource(R.drawable.guest_avatar);
            }
            else {
                ForumUtils.loadForumAvatar(forumStatus.getId(), String.valueOf(data.author.getFuid()), data.author.getForumAvatarUrl(), avatarView, isLightTheme ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            }
        } else {
            avatarView.setVisibility(View.GONE);
            onlineStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Lazily created and bounded, like the other icon getters. `updateGiftAndAward` chooses
     * between this and the highlight version.
     */
    private Drawable getAwardDrawable(){
        if(awardDrawable == null){
            awardDrawable = ContextCompat.getDrawable(itemView.getContext(),R.drawable.post_award_icon);
            setDrawableBounds(awardDrawable);
        }
        return awardDrawable;
    }
    private Drawable getAwardHighlightDrawable(){
        if(awardHighlightDrawable == null){
            awardHighlightDrawable = ContextCompat.getDrawable(itemView.getContext(),R.drawable.post_award_highlight_icon);
            setDrawableBounds(awardHighlightDrawable);
        }
        return awardHighlightDrawable;
    }
    /**
     * `TextView.setCompoundDrawables` uses the bounds already set on each drawable. Without this
     * call a new drawable's bounds are empty, and the icon would not be drawn.
     */
    public final void setDrawableBounds(Drawable d) {
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    /**
     * The filled thank icon, used only when the post is already thanked. It is cached in the same
     * way as the others.
     */
    private Drawable getThankedDrawable() {
        if (thankedDrawable == null) {
            thankedDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.thread_thanked);
            setDrawableBounds(thankedDrawable);
        }
        return thankedDrawable;
    }
    /**
     * The outline like icon, used when the post is not liked and when liking is unavailable.
     */
    public final Drawable getLikeDrawable() {
        if (likeDrawable == null) {
            likeDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.thread_like);
            setDrawableBounds(likeDrawable);
        }
        return likeDrawable;
    }
}
