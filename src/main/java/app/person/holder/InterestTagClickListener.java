/*
 * Click handler for an interest-tag holder's logo. It reports the click to a card action callback
 * and to an item listener, calling each only when it is non-null.
 */
package app.person.holder;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.endless.ItemClickListener;
import app.feed.cards.ActionCallback;

public class InterestTagClickListener implements View.OnClickListener {

    public final InterestTagViewHolder holder;
    public final ActionCallback cardListener;
    public final ItemClickListener itemListener;

    public InterestTagClickListener(InterestTagViewHolder holder, ActionCallback cardListener, ItemClickListener itemListener) {
        this.holder = holder;
        this.cardListener = cardListener;
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {

        // A negative position means the holder is not bound, so the click is dropped.
        if (this.holder.getAdapterPosition() < 0) {
            return;
        }

        if (this.cardListener != null) {
            // The tag sent is the one last bound to the holder at the moment of the click.
            this.cardListener.onCardAction(CardActionName.FeedRecommendCategoryCard_ItemClickAction, this.holder.tag, this.holder.getAdapterPosition());
        }

        if (this.itemListener !=null) {
            this.itemListener.onItemClick(v, this.holder.getAdapterPosition());
        }
    }
}
