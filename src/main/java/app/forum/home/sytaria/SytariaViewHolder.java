package app.forum.home.sytaria;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity;
import app.base.BaseActivity2;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.StringUtils;
import app.feed.cards.ActionCallback;
import app.util.ForumUtils;

// Each widget/view for a single sytaria item in sytaria list
public class SytariaViewHolder extends RecyclerView.ViewHolder {

    public View unreadView;
    public ImageView iconView;
    public TextView nameView, descriptionView, countView;
    public RelativeLayout itemLayout;
    public BaseActivity activity;
    public boolean showNewPostIndicator = true;
    public Sytaria sytaria;
    public boolean showParentForum;
    public boolean showChildCount;

    /**
     * clickMode 2 reports the subscribed click action; any other value reports the plain one.
     */
    public SytariaViewHolder(View view, boolean showParentForum,
                              final ActionCallback listener, final int clickMode) {
        this(view, showParentForum);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardActionName cardActionName = (2 == clickMode)
                        ? CardActionName.TrendingCard_ForumFeed_Subscribed_SytaRia_NestedItem_Click
                        : CardActionName.TrendingCard_ForumFeed_SytaRia_NestedItem_Click;
                listener.onCardAction(cardActionName, sytaria, getAdapterPosition());
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long clicks are reported only in mode 1, so the test for 2 below always picks
                // the plain long-click name.
                if (1 == clickMode) {
                    CardActionName cardActionName = (2 == clickMode)
                            ? CardActionName.TrendingCard_ForumFeed_Subscribed_SytaRia_NestedItem_LongClick
                            : CardActionName.TrendingCard_ForumFeed_SytaRia_NestedItem_LongClick;
                    listener.onCardAction(cardActionName, sytaria, getAdapterPosition());
                }
                // Returning false leaves the long press unconsumed, so the click listener also
                // fires when the finger lifts.
                return false;
            }
        });
    }

    public SytariaViewHolder(View view, boolean showParentForum) {
        super(view);
        // The view's context must be a BaseActivity; any other context fails this cast.
        this.activity = (BaseActivity) view.getContext();
        itemLayout = (RelativeLayout) view.findViewById(R.id.sytaria_item_layout);
        boolean isLightTheme = DeviceUtils.isLightTheme(activity);
        unreadView = view.findViewById(R.id.unreadview);
        iconView = (ImageView) view.findViewById(R.id.sytaria_icon);
        nameView = (TextView) view.findViewById(R.id.sytaria_name);
        nameView.setTextColor(ColorUtils.resolveColor(activity,
                R.color.black_1c1c1f, R.color.text_white));
        countView = (TextView) view.findViewById(R.id.sytaria_count);
        descriptionView = (TextView) view.findViewById(R.id.sytaria_des);
        iconView.setBackground(new ColorDrawable(ContextCompat.getColor(activity, R.color.text_gray_99)));
        DeviceUtils.isShowPhotoPreview(activity);
    }

    /**
     * Does nothing when either argument is null. The sytaria is stored for the click callbacks,
     * which report it with the adapter position.
     */
    public void bind(ForumStatus forumStatus, Sytaria sytaria) {
        if (forumStatus == null || sytaria == null) {
            return;
        }
        this.sytaria = sytaria;
        String fid = String.valueOf(forumStatus.getId());
        bindContent(sytaria);

        // Link subforums never show the unread dot.
        if (sytaria.isLinkSytaria()) {
            unreadView.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.web_sytaria_w);
        } else {
            if (sytaria.isSubscribe()) {
                iconView.setImageResource(R.drawable.sytaria_subscribed);
                // The dot needs the indicator enabled, a logged-in user and new posts; otherwise
                // it is hidden, so a recycled holder never keeps an old dot.
                if (true == (showNewPostIndicator && forumStatus.isLogin())
                        && this.hasNewPosts(sytaria, forumStatus)) {
                    // Only BaseActivity2 tints the dot before showing it; other activities show it
                    // untinted.
                    if (activity instanceof BaseActivity2) {
                        ColorUtils.tintUnread(activity, unreadView);
                        unreadView.setVisibility(View.VISIBLE);
                    } else {
                        unreadView.setVisibility(View.VISIBLE);
                    }
                } else {
                    unreadView.setVisibility(View.GONE);
                }
            } else {
                iconView.setImageResource(R.drawable.subforums_w);
                if (true == (showNewPostIndicator && forumStatus.isLogin())
                        && this.hasNewPosts(sytaria, forumStatus)) {
                    if (activity instanceof BaseActivity2) {
                        ColorUtils.tintUnread(activity, unreadView);
                        unreadView.setVisibility(View.VISIBLE);
                    } else {
                        unreadView.setVisibility(View.VISIBLE);
                    }
                } else {
                    unreadView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * BB forums never report new posts.
     */
    public final boolean hasNewPosts(Sytaria sytaria, ForumStatus forumStatus) {
        return false == forumStatus.isBB() && forumStatus.checkNewPost(sytaria.getSytariaId());
    }

    /**
     * Without a ForumStatus there is no unread data, so the dot is always hidden here.
     */
    public void bindForum(MelvodexForum forum, Sytaria sytaria) {
        if (forum == null || sytaria == null)
            return;
        String fid = String.valueOf(forum.getId());
        bindContent(sytaria);
        // The background is set again so a recycled holder shows the same gray behind the icon.
        iconView.setBackground(new ColorDrawable(ContextCompat.getColor(activity, R.color.text_gray_99)));

        if (sytaria.isLinkSytaria()) {
            iconView.setImageResource(R.drawable.web_sytaria_w);
        } else if (sytaria.isSubscribe()) {
            iconView.setImageResource(R.drawable.sytaria_subscribed);
        } else {
            iconView.setImageResource(R.drawable.subforums_w);
        }
        unreadView.setVisibility(View.GONE);

    }

    public final void bindContent(Sytaria sytaria) {

        nameView.setText(sytaria.getName());

        String description = null;
        // With showParentForum the parent forum's name replaces the description; an empty value
        // hides the line.
        if (showParentForum) {
            description = sytaria.getParentForumName();
        } else {
            description = sytaria.getDescription();
        }
        if (false == StringUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        String countStr = null;
        // The count needs showChildCount and at least one child. For example, 3 children show "3 "
        // plus upper_forums, and exactly 1 uses upper_forum.
        if (showChildCount && ForumUtils.isNotEmpty(sytaria.getChildForumList())) {
            countStr = sytaria.getChildForumList().size()
                    + " " + ((sytaria.getChildForumList().size() == 1) ?
                    activity.getString(R.string.upper_forum) : activity.getString(R.string.upper_forums));
            countView.setVisibility(View.VISIBLE);
            countView.setText(countStr);
        } else {
            countView.setVisibility(View.GONE);
        }

        // With both secondary lines hidden, the name gets no top margin; otherwise it gets 12 dp,
        // converted to pixels for this device.
        if (countView.getVisibility() == View.GONE &&
                descriptionView.getVisibility() == View.GONE) {
            ConstraintLayout.LayoutParams nameParams = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
            nameParams.topMargin = 0;
            nameView.setLayoutParams(nameParams);
        } else {
            ConstraintLayout.LayoutParams nameParams = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
            nameParams.topMargin = ForumUtils.dpToPx(nameView.getContext(), 12);
            nameView.setLayoutParams(nameParams);
        }
    }

}
