/*
 * Long-press counterpart of the sticky click listener: it reports a nested-item long click to the
 * feed's ActionCallback.
 */
package sytaria.view;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.cards.ActionCallback;

public class StickyAnnouncementLongClickListener implements View.OnLongClickListener {
    public final TopicCardViewHolder holder;
    public final ActionCallback feedActions;

    public StickyAnnouncementLongClickListener(
            TopicCardViewHolder holder, ActionCallback callback) {
        this.holder = holder;
        this.feedActions = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        // The topic and adapter position are read when the press happens, so they match whatever
        // row the holder shows at that moment.
        feedActions.onCardAction(CardActionName.TrendingCard_ForumFeed_Ann_Stick_NestedItem_LongClick,
                holder.topic, holder.getAdapterPosition());
        // Returns true, so the long press is consumed and the click does not also fire.
        return true;
    }
}
