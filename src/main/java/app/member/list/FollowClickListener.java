/*
 * Handles a tap on a person row's follow button by reporting a follow action for the row's user
 * and position to the card action callback. It then flips the button's shown follow state.
 */
package app.member.list;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.cards.ActionCallback;

public class FollowClickListener implements View.OnClickListener {

    public final PersonViewHolder holder;
    public final ActionCallback actionHandler;

    public FollowClickListener(PersonViewHolder holder, ActionCallback actionHandler) {
        this.holder = holder;
        this.actionHandler = actionHandler;
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition is negative once the holder has no bound position, so no action is
        // reported then.
        if (actionHandler != null && holder.getAdapterPosition() >= 0) {
            actionHandler.onCardAction(
                    CardActionName.Forum_Feed_OnlineUser_FollowClickAction,
                    holder.user,
                    holder.getAdapterPosition()
            );
        }
        // The toggle runs even when no action was reported, so the button changes locally either
        // way.
        holder.followButton.setFollow(!holder.followButton.isFollowing);
    }
}
