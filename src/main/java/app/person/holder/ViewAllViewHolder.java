/*
 * View-all row holder with two constructors. One reports clicks to an item listener. The other
 * reports them to a card listener as a COMMON_VIEW_ALL action and also sets a title. Both use
 * bindClickListeners for the themed background, the elevation and the click handling.
 */
package app.person.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.endless.ItemClickListener;
import app.feed.cards.CardListener2;
import app.core.ColorUtils;

public class ViewAllViewHolder extends RecyclerView.ViewHolder {
    public ViewAllViewHolder(View view, final ItemClickListener itemClickListener) {
        super(view);
        bindClickListeners(itemClickListener, null);
    }

    /**
     * Calling this again replaces the click listener, since a view keeps only one. On a click,
     * each listener that is non-null is called, the item listener first.
     */
    public final void bindClickListeners(final ItemClickListener itemClickListener, final CardListener2 cardListener2) {
        itemView.setBackgroundColor(ColorUtils.resolveColor(itemView.getContext(), R.color.text_white, R.color.black_1c1c1f));
        itemView.setElevation(itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
                if (cardListener2 != null) {
                    cardListener2.onCardAction(CardActionName.COMMON_VIEW_ALL, null, getAdapterPosition());
                }
            }
        });
    }

    public ViewAllViewHolder(View view, final CardListener2 cardListener2, String title) {
        super(view);
        bindClickListeners(null, cardListener2);
        // The title is shown only when the root view itself is a TextView.
        if (view instanceof TextView) {
            ((TextView)view).setText(title);
        }
    }
}
