/*
 * List adapter that draws each drawer TabItem as a row with a title and icon, reusing rows through
 * a view holder kept in the row's tag. Only the row at selectedIndex gets the themed selected
 * background and the selected icon. Every other row gets the theme's selectableItemBackground and
 * the normal icon. selectedIndex starts at 0, so the first row draws as selected.
 */
package app.sidemenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;

import app.core.ColorUtils;

import java.util.List;

public class TabMenuAdapter extends BaseAdapter {
    /**
     * May be null; getCount then returns 0, so the list never asks getView or getItem for a row.
     */
    public List<TabItem> items;
    public Context context;
    public LayoutInflater inflater;
    public int selectedIndex = 0;

    public TabMenuAdapter(Context context, List<TabItem> items) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift if the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Drawable background = null;
        TabViewHolder viewHolder;
        // The tag check rejects a recycled view that carries no TabViewHolder, and such a view is
        // replaced by a fresh inflate.
        if (convertView != null && convertView.getTag() instanceof TabViewHolder) {
            viewHolder = (TabViewHolder) convertView.getTag();
        } else {
            viewHolder = new TabViewHolder();
            convertView = inflater.inflate(R.layout.ics_tab_menu, parent, false);
            viewHolder.title = convertView.findViewById(R.id.tab_name);
            viewHolder.icon = convertView.findViewById(R.id.tab_logo);
            viewHolder.unreadBadge = convertView.findViewById(R.id.unread_msg);
            convertView.setTag(viewHolder);
        }

        TabItem item = items.get(position);

        viewHolder.title.setText(item.getDisplayName());

        // The background and icon are set in both branches because rows are recycled; otherwise a
        // row that was once selected would keep the selected look.
        if (selectedIndex == position) {
            convertView.setBackgroundResource(ColorUtils.pickByTheme(context, R.color.ics_menu_selected_light, R.color.ics_menu_selected_dark));
            viewHolder.icon.setImageResource(item.getIconSelected());
        } else {
            // theme's selectable item background as the ripple/press state
            try {
                int[] attrs = {android.R.attr.selectableItemBackground};
                // The lookup resolves the theme's press-feedback drawable; recycle returns the
                // TypedArray and must come after getDrawable.
                TypedArray array = context.getTheme().obtainStyledAttributes(attrs);
                Drawable drawable = array.getDrawable(0);
                array.recycle();
                background = drawable;
            } catch (Exception e) {
                e.printStackTrace();
            }
            ColorUtils.setBackground(convertView, background);
            viewHolder.icon.setImageResource(item.getIconRes());
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    public class TabViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView unreadBadge;
    }
}
