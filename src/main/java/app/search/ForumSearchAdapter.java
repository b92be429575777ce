/*
 * Backs the sub-forum search list as an expandable adapter whose groups are all flat rows. Each
 * item's class picks the row: the marker string gets the clear row, other strings get keyword rows
 * and Sytaria objects get sub-forum rows. No group has children. The activity fills items and
 * flips historyMode, and reset strips the history rows out. Taps go to clickListener; in history
 * mode, a keyword's icon goes to deleteListener.
 */
package app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.endless.ItemClickListener;
import app.endless.ThemeUtils;
import app.person.holder.SearchViewHolder;

/**
 * Sub-forum search results: history keywords (Strings), the "type_clear_history" marker and the
 * matching sub-forums (Sytaria). While historyMode is set, history rows offer delete instead of
 * the arrow.
 */
public class ForumSearchAdapter extends AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * Mixed list of String and Sytaria. Its order is the display order, and indexes here are the
     * positions passed to the listeners.
     */
    public ArrayList<Object> items = new ArrayList<>();
    public ForumSearchActivity activity;
    public ForumStatus forumStatus;
    public RecyclerViewExpandableItemManager expandManager;
    public ItemClickListener clickListener;
    public ItemClickListener deleteListener;
    /**
     * Read on each bind, so a change shows only after the rows are bound again, for example
     * through notifyDataSetChanged.
     */
    public boolean historyMode;

    public ForumSearchAdapter(ForumSearchActivity activity, ForumStatus forumStatus, RecyclerViewExpandableItemManager expandManager,
                              ItemClickListener clickListener, ItemClickListener deleteListener) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.expandManager = expandManager;
        this.clickListener = clickListener;
        this.deleteListener = deleteListener;
        // The expandable item manager only wraps adapters with stable ids.
        setHasStableIds(true);
    }

    /** Drops the history rows (every String, the clear marker included). */
    public void reset() {
        // An iterator is needed to remove during the walk. For example, [kw, kw,
        // "type_clear_history", forumA] becomes [forumA].
        Iterator<Object> it = items.iterator();
        while (it.hasNext()) {
            if (it.next() instanceof String) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Groups never have children, so the child methods below are never reached.
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so an item's id changes when rows before it are
        // removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /** 0 is the clear-history marker, 1 a history keyword, 2 a sub-forum. */
    @Override
    public int getGroupItemViewType(int groupPosition) {
        Object item = items.get(groupPosition);
        if (item instanceof String) {
            // Equality with the marker decides the type: "type_clear_history" gives 0 and any
            // other string gives 1.
            return "type_clear_history".equals(item) ? 0 : 1;
        }
        return 2;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types 1 and 2 both use the search row layout; they differ only in binding.
        if (viewType == 0) {
            return new ClearHistoryViewHolder(inflater.inflate(R.layout.clear_history_layout, parent, false), clickListener, activity);
        }
        return new SearchViewHolder(inflater.inflate(R.layout.searchlist_search_interestitem, parent, false), clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, int viewType) {
        // The clear row has nothing to bind, and its click was set up when it was created.
        if (viewType == 0) {
            return;
        }
        Object item = items.get(groupPosition);
        SearchViewHolder searchHolder = (SearchViewHolder) holder;
        ImageView iconView = holder.itemView.findViewById(R.id.searchlist_search_arrowicon);
        if (viewType == 2) {
            // Recycled holders may carry a keyword's icon listener, so it is cleared here and the
            // icon made unclickable for sub-forum rows.
            searchHolder.bindName(((Sytaria) item).getName(), false);
            iconView.setOnClickListener(null);
            iconView.setClickable(false);
            return;
        }
        searchHolder.bindName((String) item, false);
        // Chosen at bind time from historyMode. For example, in history mode a tap on the icon of
        // row 3 calls deleteListener with 3.
        final ItemClickListener listener = historyMode ? deleteListener : clickListener;
        // History mode uses the same delete drawable for both themes; otherwise the arrow has
        // light and dark variants.
        iconView.setImageResource(historyMode
                ? ThemeUtils.pickResByTheme(MelvodexApp.appContext.getApplicationContext(), R.drawable.history_delete, R.drawable.history_delete)
                : ThemeUtils.pickResByTheme(MelvodexApp.appContext.getApplicationContext(), R.drawable.icon_arrow, R.drawable.icon_arrow_dark));
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, not the holder's current position.
                listener.onItemClick(v, groupPosition);
            }
        });
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // No group can expand or collapse, since there are no children.
        return false;
    }
}
