package sytaria.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.cache.dao.entity.Sytaria;

// Click listener for the sticky/announcement and sytaria item views
// created in HomeCardAdapter.onCreateViewHolder.
public class CardClickListener implements View.OnClickListener {

    public final HomeCardAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public CardClickListener(HomeCardAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Position is read at click time rather than at bind, so it follows inserts and removals;
        // NO_POSITION means the holder is no longer placed.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        // Sytaria rows open the sytaria; any other item is reported as a discussion card click
        // with its position.
        if (adapter.getItems().get(pos) instanceof Sytaria) {
            adapter.cardListener.onSytariaClick((Sytaria) adapter.getItems().get(pos));
        } else {
            adapter.cardListener.onCardAction(
                    CardActionName.DiscussionCard_ItemClickAction,
                    adapter.getItems().get(pos),
                    pos);
        }
    }
}
