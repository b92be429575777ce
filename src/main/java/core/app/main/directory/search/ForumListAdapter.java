/*
 * Builds on BaseItemAdapter, which holds the items and the loading row. This class adds only the
 * forum card type and leaves every other item to the base class for its type, creation and
 * binding. startLoading and stopLoading add and remove the base loading item around a page
 * request. The listener is public, may be replaced or null, and is checked on every tap.
 */
package core.app.main.directory.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.ForumCardView;

import app.endless.ItemClickListener;
import app.feed.card.BaseItemAdapter;
import app.util.ForumManager;

/**
 * The forums of one category, as forum cards, with a loading row while a page is requested. A tap
 * on a card or on its follow button reports the view and the row's position to the listener.
 */
public class ForumListAdapter extends BaseItemAdapter {
    /**
     * View type for forum items; every other item keeps the type the base adapter gives it.
     */
    private static final int TYPE_FORUM = 61441;

    public ItemClickListener listener;

    public ForumListAdapter(Activity activity, ItemClickListener listener) {
        super(activity, null);
        this.listener = listener;
    }

    public void startLoading() {
        addMelvodexLoading();
    }

    public void stopLoading() {
        removeMelvodexLoading();
    }

    @Override
    public int getItemViewType(int position) {
        if (getItems().get(position) instanceof MelvodexForum) {
            return TYPE_FORUM;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FORUM) {
            return new ForumHolder(inflater.inflate(R.layout.ob_search_list_forum_item, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatching on view type sends non-forum rows, including the loading row, to the base
        // binding.
        if (getItemViewType(position) != TYPE_FORUM) {
            super.onBindViewHolder(holder, position);
            return;
        }
        final ForumHolder forumHolder = (ForumHolder) holder;
        MelvodexForum forum = (MelvodexForum) getItems().get(position);
        // The follow state shown comes from the followed forums stored on this device.
        forum.setFavorite(ForumManager.instance.isCached(forum.getId()));
        forumHolder.card.bindForum(forum);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time; NO_POSITION means the row was removed in between, and the tap
                // is dropped.
                int pos = forumHolder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, pos);
                }
            }
        };
        forumHolder.card.setOnClickListener(click);
        // The card and its follow button share one listener, so the receiver tells them apart by
        // the view it is given.
        forumHolder.card.setOnClickListenerForFollowButton(click);
    }

    public static class ForumHolder extends RecyclerView.ViewHolder {
        public ForumCardView card;

        public ForumHolder(View view) {
            super(view);
            // The cast needs the layout's root view to be a ForumCardView; any other root throws
            // ClassCastException here.
            card = (ForumCardView) view;
        }
    }
}
