/*
 * Passes a click to an ItemClickListener together with the RecommendedGroupViewHolder's adapter
 * position at that moment.
 */
package app.person.holder;

import android.view.View;

import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder;

import app.endless.ItemClickListener;

public class RecommendedGroupItemClickListener implements View.OnClickListener {
    public final RecommendedGroupViewHolder holder;
    public final ItemClickListener listener;

    public RecommendedGroupItemClickListener(RecommendedGroupViewHolder holder, ItemClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener must be non-null. An unbound holder sends RecyclerView.NO_POSITION
        // unchanged.
        this.listener.onItemClick(v, this.holder.getAdapterPosition());
    }
}
