/*
 * Offers a fixed two-item menu, new topic then new poll, drawn with the same row layout as the
 * feed card action menu. The constructor stores the two keys, and getView maps each key through a
 * switch to a localized label and a theme-picked icon.
 */
package app.feed.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boiseriders.R;

import app.endless.ThemeUtils;

import java.util.ArrayList;

public class NewTopicMenuAdapter extends BaseAdapter {


    public ArrayList<String> items = new ArrayList<>();
    public Activity activity;

    public NewTopicMenuAdapter(Activity a) {
        activity = a;
        // Insertion order is row order; getItem returns these raw keys, not the labels.
        items.add("new_topic");
        items.add("new_poll");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the icon and label views and is stored as the row's tag for recycling.
     */
    public class NewTopicItemHolder {
        public TextView label;
        public ImageView icon;

        public NewTopicItemHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.item_icon);
            label = (TextView) view.findViewById(R.id.item_name);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewTopicItemHolder holder = null;
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(activity);
            convertView = li.inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
            holder = new NewTopicItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewTopicItemHolder) convertView.getTag();
        }
        String action = items.get(position);
        String displayTxt = "";
        int iconRes = 0;
        // A key outside the two cases leaves empty text and icon 0; a null key would make the
        // string switch throw NullPointerException.
        switch (action) {
            case "new_topic":
                displayTxt = activity.getString(R.string.new_topic);
                iconRes = ThemeUtils.pickColorByTheme(activity, R.drawable.option_icon,
                        R.drawable.option_icon_dark);
                break;
            case "new_poll":
                displayTxt = activity.getString(R.string.new_poll);
                iconRes = ThemeUtils.pickColorByTheme(activity, R.drawable.poll,
                        R.drawable.poll_dark);
                break;
        }
        holder.label.setText(displayTxt);
        holder.icon.setImageResource(iconRes);
        return convertView;
    }
}
