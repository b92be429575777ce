/*
 * RecyclerView holder that only keeps the item view and the int source passed in by the adapter.
 */
package app.main.forum.feed.card.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The feed's VIP card row; source is 2 in a forum feed and 1 in the home feed.
 */
public class ClearTopLauncher extends RecyclerView.ViewHolder {

    public int source;

    public ClearTopLauncher(View itemView, int source) {
        super(itemView);
        this.source = source;
    }
}
