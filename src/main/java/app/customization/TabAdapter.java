/*
 * Backs a drag-to-reorder list of forum tabs, each with a show/hide checkbox. The data list mixes
 * tab beans with other items: the string "confirm_button" becomes the OK row, and any other
 * non-tab object becomes a tip row, each with its own view type and layout. On tab rows, a row
 * click and a checkbox listener write the show state into the bean, and drags reorder the beans
 * inside that same list. The OK row's listener later saves the list's order.
 */
package app.customization;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.melvodex.base.forum.tab.CustomizationTabBean;

import app.endless.ThemeUtils;

import java.util.ArrayList;

// we use this to reorder menu tabs
public class TabAdapter extends RecyclerView.Adapter implements DraggableItemAdapter {

    public Activity activity;
    /**
     * Controls only whether the move icon is shown on tab rows.
     */
    public boolean dragEnabled = true;

    /**
     * The confirm listener reads this to build its per-forum preference key and to save the tab
     * order.
     */
    public String forumId = "";

    /**
     * Created lazily, so read it through getData, which never returns null.
     */
    public ArrayList<Object> data;

    public TabAdapter( Activity activity) {
        super();
        this.activity = activity;
        setHasStableIds(true);
    }

    /**
     * Null or empty input leaves the list untouched and sends no refresh. A bean with tab id 9001
     * is never added.
     */
    public void addTabs(ArrayList<CustomizationTabBean> moveTabsList) {
        if (moveTabsList != null && moveTabsList.size() != 0) {
            for (CustomizationTabBean customizationTabBean:moveTabsList)
                if (customizationTabBean.getTabId()!=9001)
                    getData().add(customizationTabBean);
            notifyDataSetChanged();
        }
    }

    public ArrayList<Object> getData() {
        if (data == null)
            data = new ArrayList<>();
        return data;
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    /**
     * Ids are stable: a tab row uses its tab id, so the id stays with the tab while it moves, and
     * any other row uses its hash code.
     */
    @Override
    public long getItemId(int position) {
        Object item = getData().get(position);
        if (item instanceof CustomizationTabBean)
            return ((CustomizationTabBean) getData().get(position)).getTabId();
        else
            return item.hashCode();
    }

    /**
     * Type 1 is a tab row, type 2 the confirm row, and type 3 any other item, such as the tip.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getData().get(position);
        if (item instanceof CustomizationTabBean)
            return 1;
        else if (item.equals("confirm_button"))
            return 2;
        else
            return 3;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TabViewHolder) {
            final TabViewHolder tabHolder = (TabViewHolder) holder;
            final CustomizationTabBean tabBean = (CustomizationTabBean) getData().get(position);
            tabHolder.itemView.setVisibility(View.VISIBLE);

            tabHolder.moveIcon.setVisibility(dragEnabled ? View.VISIBLE : View.GONE);

            tabHolder.nameText.setText(tabBean.getTabName().toUpperCase());
            tabHolder.moveIcon.setImageResource(ThemeUtils.pickColorByTheme(activity,R.drawable.move_icon,R.drawable.move_icon_dark));
            tabHolder.checkBox.setVisibility(View.GONE);
            // A tab with id 7003 gets no visible checkbox.
            if (tabBean.getTabId() == 7003)
                tabHolder.checkBox.setVisibility(View.GONE);
            else {
                tabHolder.checkBox.setVisibility(View.VISIBLE);
                // The box is set before the new listener is attached, so a recycled view's old
                // listener may see this change. That listener ignores it because the box is not
                // being pressed.
                tabHolder.checkBox.setChecked(tabBean.isShowByLocal());
                tabHolder.checkBox.setOnCheckedChangeListener(new TabCheckedListener(this,tabBean));
            }

            // Set on every bind because views are recycled, and the listener must point at the
            // bean now shown in this row.
            tabHolder.itemView.setOnClickListener(new RowClickListener(this,tabHolder,tabBean));

        } else if (holder instanceof MoreOkViewHolder) {
            ((MoreOkViewHolder) holder).okButton.setOnClickListener(new ConfirmClickListener(this));
        }
    }

    /**
     * Allows a drag only when the touch lands on the move icon, after both views' translations are
     * rounded to whole pixels by adding 0.5 before the cast. For example, with the row at left 0,
     * no translation, and the icon at left 300 and 48 wide, x from 300 to 348 passes; y is checked
     * the same way. Non-tab rows never start a drag.
     */
    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        if (holder instanceof TabViewHolder) {

            TabViewHolder itemHolder = (TabViewHolder) holder;
            View view = itemHolder.container;
            View dragHandle = itemHolder.moveIcon;

            int handleWidth = dragHandle.getWidth();
            int handleHeight = dragHandle.getHeight();
            int handleLeft = dragHandle.getLeft();
            int handleTop = dragHandle.getTop();

            // Hit-test the touch point, relative to the row, against the translated drag handle bounds
            return ((x - view.getLeft()) - (int) (ViewCompat.getTranslationX(view) + 0.5f) >= (handleLeft + (int) (ViewCompat.getTranslationX(dragHandle) + 0.5f))) &&
                    ((x - view.getLeft()) - (int) (ViewCompat.getTranslationX(view) + 0.5f) <= (handleLeft + (int) (ViewCompat.getTranslationX(dragHandle) + 0.5f) + handleWidth)) &&
                    ((y - view.getTop()) - (int) (view.getTranslationY() + 0.5f) >= (handleTop + (int) (dragHandle.getTranslationY() + 0.5f))) &&
                    ((y - view.getTop()) - (int) (view.getTranslationY() + 0.5f) <= (handleTop + (int) (dragHandle.getTranslationY() + 0.5f) + handleHeight));
        } else {
            return false;
        }
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        return null;
    }

    /**
     * Only tab rows can start a drag, so the removed item is a tab. It is put back at the target
     * index, and the view is told about the move.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition)
            return;

        Object toMoveItem = getData().remove(fromPosition);
        if (toMoveItem instanceof CustomizationTabBean) {
            CustomizationTabBean toMoveTab = (CustomizationTabBean) toMoveItem;
            getData().add(toPosition, toMoveTab);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Any drop position is accepted, including positions beside the tip and confirm rows.
     */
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




    /**
     * View type 3 gets a plain holder with no binding, type 1 gets a tab holder, and every other
     * type, including 2, gets the OK-button holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == 3) {
            View v = LayoutInflater.from(activity)
                    .inflate(R.layout.home_moretab_tipitem, parent, false);
            holder = new RecyclerView.ViewHolder(v) {
            };
        } else if (viewType == 1) {
            View v = LayoutInflater.from(activity)
                    .inflate(R.layout.customizationtab_item_view, parent, false);
            holder = new TabViewHolder(v);
        } else {
            View v = LayoutInflater.from(activity).inflate(R.layout.home_moretab_okitem, parent, false);
            holder = new MoreOkViewHolder(v);
        }
        return holder;
    }

    /**
     * Holds the views of one tab row. Its container is the origin used when hit-testing the move
     * icon for a drag.
     */
    public class TabViewHolder extends AbstractDraggableItemViewHolder {
        public View container;
        public ImageView moveIcon;
        public TextView nameText;
        public CheckBox checkBox;

        public TabViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.customizationtab_container);
            moveIcon = (ImageView) v.findViewById(R.id.customizationtab_moveicon);
            nameText = (TextView) v.findViewById(R.id.customizationtab_name);
            checkBox = (CheckBox) v.findViewById(R.id.customizationtab_checkbox);
        }
    }

    public  class MoreOkViewHolder extends RecyclerView.ViewHolder {
        public TextView okButton;

        public MoreOkViewHolder(View v) {
            super(v);
            this.okButton = (TextView) v.findViewById(R.id.home_moretab_ok_button);
        }
    }
}
