/*
 * Group title header holder that finds its title, icon and unread views and sets a background
 * color from the theme.
 */
package app.forum.home.sytaria;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

import app.base.BaseActivity;
import app.core.DeviceUtils;

public class SytariaTitleHolder extends RecyclerView.ViewHolder {

    public BaseActivity activity;

    public TextView titleView;
    public ImageView moreActionIcon, titleIcon;
    public View unreadView;

    public SytariaTitleHolder(View itemView) {
        super(itemView);
        // The item view's context must be a BaseActivity, otherwise this cast fails.
        activity = (BaseActivity) itemView.getContext();
        titleView = (TextView)itemView.findViewById(R.id.sytaria_title);
        moreActionIcon = (ImageView) itemView.findViewById(R.id.sytaria_title_moreaction_icon);
        titleIcon = (ImageView) itemView.findViewById(R.id.sytaria_title_icon);
        unreadView = itemView.findViewById(R.id.unreadview);
        // The unread marker is hidden at creation, and nothing in this holder shows it again.
        unreadView.setVisibility(View.GONE);
        // Light themes get a white background, and any other theme gets a fixed dark color.
        if (DeviceUtils.isLightTheme(activity)) {
            itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.text_white));
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_1c1c1f));
        }
    }
}
