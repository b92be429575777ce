/*
 * Reports a tap on a person row as an item click action to the card action callback, carrying the
 * row's user and adapter position; nothing happens when the callback is null or the holder has no
 * position.
 */
package app.member.list;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.cards.ActionCallback;

public class ItemClickListener implements View.OnClickListener {

    public final PersonViewHolder holder;
    public final ActionCallback actionHandler;

    public ItemClickListener(PersonViewHolder holder, ActionCallback actionHandler) {
        this.holder = holder;
        this.actionHandler = actionHandler;
    }

    @Override
    public void onClick(View view) {
        if (actionHandler != null && holder.getAdapterPosition() >= 0) {
            actionHandler.onCardAction(
                    CardActionName.Forum_Feed_OnlineUser_ItemClickAction,
                    holder.user,
                    holder.getAdapterPosition()
            );
        }
    }
}
