/*
 * Holds the breadcrumb strip row. The constructor sets a theme-dependent background, finds the
 * container the breadcrumb entries go into, and keeps the callback that BreadcrumbClickListener
 * later casts to PostActionListener to remove an entry.
 */
package app.forum.post.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

import app.core.DeviceUtils;
import app.post.callback.BaseCallback;

public class BreadcrumbViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout breadcrumbList;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Not type-checked here; BreadcrumbClickListener casts it to PostActionListener, so a callback
     * of another type fails only when a breadcrumb is clicked.
     */
    public BaseCallback listener;

    public BreadcrumbViewHolder(View view, BaseCallback baseCallback) {
        super(view);
        this.context = view.getContext();
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this fetches the
        // system LayoutInflater used to build breadcrumb entries.
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        // When the light-theme check is true the background is gray_f4f4; otherwise it is
        // background_gray_1c.
        view.setBackgroundResource(DeviceUtils.isLightTheme(this.context) ? R.color.gray_f4f4 : R.color.background_gray_1c);
        this.breadcrumbList = (LinearLayout) view.findViewById(R.id.breadcrumb_list);
        this.listener = baseCallback;
    }
}
