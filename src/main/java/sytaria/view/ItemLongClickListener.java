/*
 * Long-press listener that reports the pressed card to the adapter's cardListener through
 * onItemRemove.
 */
package sytaria.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemLongClickListener implements View.OnLongClickListener {
    public final HomeCardAdapter host;
    public final RecyclerView.ViewHolder holder;

    public ItemLongClickListener(HomeCardAdapter host, RecyclerView.ViewHolder holder) {
        this.host = host;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        final int position = holder.getAdapterPosition();
        // A holder with no adapter position is ignored and the press is not consumed.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        // The item is looked up at the current adapter position, so it matches the list after any
        // earlier changes.
        host.cardListener.onItemRemove(host.getItems().get(position));
        // Returning true consumes the long press so the click does not also fire.
        return true;
    }
}
