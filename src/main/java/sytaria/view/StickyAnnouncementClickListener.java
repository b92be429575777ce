/*
 * Forwards a tap on a sticky or announcement item to the feed's ActionCallback as a nested-item
 * click. The holder's topic and adapter position are read at tap time, so the position can be
 * RecyclerView.NO_POSITION (-1) while the row is being removed.
 */
package sytaria.view;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.cards.ActionCallback;

public class StickyAnnouncementClickListener implements View.OnClickListener {
    public final TopicCardViewHolder holder;
    public final ActionCallback feedActions;

    public StickyAnnouncementClickListener(
            TopicCardViewHolder holder, ActionCallback callback) {
        this.holder = holder;
        this.feedActions = callback;
    }

    @Override
    public void onClick(View view) {
        feedActions.onCardAction(CardActionName.TrendingCard_ForumFeed_Ann_Stick_NestedItem_Click,
                holder.topic, holder.getAdapterPosition());
    }
}
