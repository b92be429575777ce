/*
 * The recent-forums feed card holder. It owns an inner grid adapter whose list holds forums
 * followed by an "add_more" marker string. bind either fills that grid or swaps it for the
 * get-started button. The card also acts as the listener for the grid's cells: an unfollow removes
 * that forum, and the add-more cell is reported to the ActionHandler.
 */
package app.feed.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.model.link.OrderedItem;
import app.subscribe.adapter.ForumActionListener;
import app.util.ForumUtils;

/**
 * Feed card of the user's recent forums: a grid of forum icons ending with an "add more" cell, or
 * a "get started" button when there are none.
 */
public class RecentForumAdapter extends RecyclerView.ViewHolder implements ForumActionListener {
    public ActionHandler actionHandler;
    public RecyclerView recyclerView;
    public View getStartedView;
    public RecentForumHolder adapter;

    public RecentForumAdapter(View itemView, ActionHandler actionHandler) {
        super(itemView);
        this.actionHandler = actionHandler;
        recyclerView = itemView.findViewById(R.id.recent_forum_recyclerview);
        getStartedView = itemView.findViewById(R.id.recent_forum_get_started);
        getStartedView.setOnClickListener(new GetStartedClickListener(this));
        // The column count comes from a resource integer, so it can differ by screen
        // configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(),
                itemView.getResources().getInteger(R.integer.teldara_columns)));
        adapter = new RecentForumHolder(this, actionHandler);
        recyclerView.setAdapter(adapter);
    }

    public void bind(ArrayList<MelvodexForum> forums) {
        // Cleared first so each bind replaces the grid's contents rather than adding to them.
        adapter.items.clear();
        // Null and empty lists both hide the grid and show the get-started button instead.
        if (forums == null || forums.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            getStartedView.setVisibility(View.VISIBLE);
        } else {
            adapter.items.addAll(forums);
            // The marker always comes last. onBindViewHolder treats any item that is not a forum
            // as the add-more cell.
            adapter.items.add("add_more");
            recyclerView.setVisibility(View.VISIBLE);
            getStartedView.setVisibility(View.GONE);
        }
        // Called on both branches, so an empty bind also clears the cells drawn before.
        adapter.notifyDataSetChanged();
    }

    /** An unfollow confirmed from the long-press menu drops the forum from the grid. */
    @Override
    public void onItemAction(OrderedItem forum, int position, View view) {
        // Removal uses equals on the list. Removing the last forum leaves only the add-more cell,
        // and the get-started button does not return until the next bind.
        if (adapter.items.remove(forum)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddMore() {
        if (actionHandler != null) {
            // Sends null data with the outer card's position, not the position of the cell.
            actionHandler.onAction(CardActionName.TrendingCard_Group_Card_Add_More,
                    null, getAdapterPosition());
        }
    }

    /** Inner grid adapter: forum cells open the forum, long press offers the forum menu. */
    public static class RecentForumHolder extends RecyclerView.Adapter<CardViewHolder> {
        /**
         * Mixes MelvodexForum objects with the "add_more" string, hence List<Object>.
         */
        public final List<Object> items = new ArrayList<>();
        public final ActionHandler callback;
        /**
         * Held weakly, so the adapter does not keep the outer card holder alive.
         */
        public final WeakReference<RecentForumAdapter> adapterRef;

        public RecentForumHolder(RecentForumAdapter card, ActionHandler callback) {
            this.adapterRef = new WeakReference<>(card);
            this.callback = callback;
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_forum_grid_item, parent, false);
            CardViewHolder holder = new CardViewHolder(view);
            // Listeners are attached once per created holder and read the holder's position when
            // clicked, so recycled rows stay correct.
            view.setOnClickListener(new GroupCardClickListener(this, holder));
            view.setOnLongClickListener(new RecentForumLongClickListener(this, holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            Object item = items.get(position);
            if (item instanceof MelvodexForum) {
                MelvodexForum forum = (MelvodexForum) item;
                holder.tagText.setText(forum.getName());
                ForumUtils.loadImage(forum.getIconUrl(), holder.tagImage, R.drawable.default_square_avatar);
            } else {
                holder.tagText.setText(R.string.add_more);
                // holder.iconColor is passed as a drawable resource id.
                holder.tagImage.setImageResource(holder.iconColor);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
