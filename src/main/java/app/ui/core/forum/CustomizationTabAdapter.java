/*
 * Adapter for reordering CustomizationTabBean rows with the advrecyclerview draggable API. Stable
 * ids come from each tab's id, which the drag manager needs to follow a row while it moves.
 * onCheckCanStartDrag starts a drag only from the move icon, and onMoveItem reorders the backing
 * list in place, so getData returns the new order. Any row may be dropped anywhere, and the check
 * box is always hidden.
 */
package app.ui.core.forum;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.melvodex.base.forum.tab.CustomizationTabBean;

import app.endless.ThemeUtils;

import java.util.ArrayList;

/**
 * The drag-to-reorder tab list of CustomizationTabsActivity: one row per tab, moved by its handle.
 */
public class CustomizationTabAdapter extends RecyclerView.Adapter<CustomizationTabAdapter.TabViewHolder>
        implements DraggableItemAdapter<CustomizationTabAdapter.TabViewHolder> {

    public final Activity activity;
    /**
     * setData keeps the caller's list rather than a copy, so drags reorder that same list.
     */
    public ArrayList<CustomizationTabBean> data = new ArrayList<>();

    public CustomizationTabAdapter(Activity activity) {
        this.activity = activity;
        setHasStableIds(true);
    }

    public void setData(ArrayList<CustomizationTabBean> tabs) {
        // A null list becomes an empty one.
        data = tabs != null ? tabs : new ArrayList<CustomizationTabBean>();
        notifyDataSetChanged();
    }

    public ArrayList<CustomizationTabBean> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Tab ids must differ between rows, since RecyclerView treats equal stable ids as the same
        // item.
        return data.get(position).getTabId();
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(activity).inflate(R.layout.customizationtab_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        final CustomizationTabBean tab = data.get(position);
        // A null name shows as empty text; other names are upper-cased in the default locale.
        holder.nameText.setText(tab.getTabName() == null ? "" : tab.getTabName().toUpperCase());
        holder.moveIcon.setImageResource(ThemeUtils.pickResByTheme(activity, R.drawable.move_icon, R.drawable.move_icon_dark));
        holder.checkBox.setVisibility(View.GONE);
    }

    @Override
    public boolean onCheckCanStartDrag(TabViewHolder holder, int position, int x, int y) {
        // Only a touch on the move handle starts a drag.
        View handle = holder.moveIcon;
        // The touch x and y are relative to the row, while the handle's offsets are relative to
        // its container, so the two are added: with the container at left 16, the handle at left
        // 300 and 48 wide, x from 316 to 364 starts a drag.
        int left = holder.container.getLeft() + handle.getLeft();
        int top = holder.container.getTop() + handle.getTop();
        return x >= left && x <= left + handle.getWidth() && y >= top && y <= top + handle.getHeight();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(TabViewHolder holder, int position) {
        // No range means a row may be dragged to any position.
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // A drop in the same place changes nothing and fires no move.
        if (fromPosition == toPosition) {
            return;
        }
        // Remove, then insert: moving 0 to 2 in [A, B, C] gives [B, C] and then [B, C, A], which
        // matches notifyItemMoved(0, 2).
        data.add(toPosition, data.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    public static class TabViewHolder extends AbstractDraggableItemViewHolder {
        public final View container;
        public final ImageView moveIcon;
        public final TextView nameText;
        public final CheckBox checkBox;

        public TabViewHolder(View v) {
            super(v);
            // The row's views are looked up once per holder and reused on every bind.
            container = v.findViewById(R.id.customizationtab_container);
            moveIcon = v.findViewById(R.id.customizationtab_moveicon);
            nameText = v.findViewById(R.id.customizationtab_name);
            checkBox = v.findViewById(R.id.customizationtab_checkbox);
        }
    }
}
