/*
 * Holds one feed card listing six setup steps for a group, each a ForumUpdateView, plus a
 * more-action icon. The constructor finds the step views from a fixed id array, tints them with
 * the theme's accent color when the context is a BaseActivity2, and makes this holder their click
 * listener. bindView is called per step to show or hide it and mark it done. onClick turns the
 * clicked view's id into a CardActionName, sent along with the card's adapter position.
 */
package app.forum.groupedit;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.view.ForumUpdateView;

import app.base.BaseActivity2;
import app.core.ColorUtils;
import app.core.ForumThemeHelper;
import app.endless.AdHelper;
import app.feed.card.CardActionListener;
import app.feed.cards.CardActionCallback;
import app.feed.cards.CardListener;

public class ForumUpdateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Sized from updateViewIds, so updateViews[i] is the view with id updateViewIds[i]; the static
     * array is set when the class loads, before any instance field.
     */
    public ForumUpdateView[] updateViews = new ForumUpdateView[updateViewIds.length];
    public TextView titleView;
    public ImageView moreActionIcon;
    public CardActionListener callback;
    public CardListener actionCallback;
    public Context context;

    /**
     * The order here fixes the order of updateViews; an id without a matching case in onClick gets
     * no action on tap.
     */
    public static final int[] updateViewIds = {R.id.forum_update_logo, R.id.forum_update_cover, R.id.forum_update_add_short_desc, R.id.forum_update_welcome_message, R.id.forum_update_start_first_topic, R.id.forum_update_share_to_contacts};

    public ForumUpdateViewHolder(View itemView, CardActionListener callback, CardListener actionCallback) {
        super(itemView);
        this.context = itemView.getContext();

        titleView = itemView.findViewById(R.id.google_trending_group_title);
        titleView.setText(R.string.perfect_group_setting);
        this.callback = callback;
        this.actionCallback = actionCallback;

        moreActionIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        moreActionIcon.setOnClickListener(this);

        for (int i = 0; i < updateViewIds.length; i++) {
            // Each id must exist in the card layout, since the view found here is used on the next
            // lines.
            updateViews[i] = itemView.findViewById(updateViewIds[i]);
            if (context instanceof BaseActivity2) {
                updateViews[i].applyThemeColor(ForumThemeHelper.ThemeConfig.INSTANCE.getAccentColor((BaseActivity2) context));
            }
            updateViews[i].setOnClickListener(this);
        }
    }

    /**
     * condition controls only visibility. complete sets the view's flag, shows the done icon and
     * greys the title, while an incomplete step gets the themed text color. Re-tinting happens
     * only on the complete path, so an incomplete step keeps the tint from the constructor.
     */
    public final void bindView(ForumUpdateView view, boolean condition, boolean complete) {
        view.setVisibility(condition ? View.VISIBLE : View.GONE);
        if (complete && context instanceof BaseActivity2) {
            view.applyThemeColor(ForumThemeHelper.ThemeConfig.INSTANCE.getAccentColor((BaseActivity2) context));
        }
        view.complete = complete;
        view.doneIcon.setVisibility(complete ? View.VISIBLE : View.GONE);
        if (complete) {
            view.titleText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.text_gray_9c));
        } else {
            view.titleText.setTextColor(ColorUtils.getThemedColor(view.getContext(), R.color.text_black_3b, R.color.all_white));
        }
    }

    @Override
    public void onClick(View v) {
        // Each step id maps to one CardActionName sent through AdHelper with this card's position;
        // getAdapterPosition can be -1 when the holder is not bound, and that value is passed on
        // unchanged.
        switch (v.getId()) {
            case R.id.forum_update_logo:
                AdHelper.dispatchCardAction(callback, getAdapterPosition(), CardActionName.ForumFeedNextStep_AddLogo);
                break;
            case R.id.forum_update_cover:
                AdHelper.dispatchCardAction(callback, getAdapterPosition(), CardActionName.ForumFeedNextStep_AddCover);
                break;
            case R.id.forum_update_add_short_desc:
                AdHelper.dispatchCardAction(callback, getAdapterPosition(), CardActionName.ForumFeedNextStep_AddDescp);
                break;
            case R.id.forum_update_welcome_message:
                AdHelper.dispatchCardAction(callback, getAdapterPosition(), CardActionName.ForumFeedNextStep_AddWelcome);
                break;
            case R.id.forum_update_start_first_topic:
                AdHelper.dispatchCardAction(callback, getAdapterPosition(), CardActionName.ForumFeedNextStep_NewTopic);
                break;
            case R.id.forum_update_share_to_contacts:
                AdHelper.dispatchCardAction(callback, getAdapterPosition(), CardActionName.ForumFeedNextStep_ShareContacts);
                break;
            case R.id.google_trending_group_moreaction_icon:
                // actionCallback is cast to CardActionListener, so the object passed in must
                // implement that interface too.
                if (actionCallback != null) {
                    ((CardActionListener) actionCallback).onCardAction(CardActionName.ForumFeedForumUpdateCard_MoreAction, getAdapterPosition());
                }
                break;
        }
    }
}
