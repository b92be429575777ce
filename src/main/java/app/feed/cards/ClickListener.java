/*
 * Forwards a cover-card button click to the holder's listener. The button's tag is used as the
 * action, and the holder's adapter position goes with it.
 */
package app.feed.cards;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * The forum cover card's buttons: each button's tag is its CardActionName, sent to the card's
 * listener with the card's position.
 */
public class ClickListener implements View.OnClickListener {
    public final ForumFeedCoverHolder holder;

    public ClickListener(ForumFeedCoverHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Views whose tag is not a CardActionName, and holders without a listener, are ignored.
        if (holder.listener != null && v.getTag() instanceof CardActionName) {
            // The position is read at click time. A holder not bound to the adapter reports
            // RecyclerView.NO_POSITION (-1), which is passed on as is.
            holder.listener.onCardAction((CardActionName) v.getTag(), holder.getAdapterPosition());
        }
    }
}
