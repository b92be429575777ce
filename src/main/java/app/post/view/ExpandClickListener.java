/*
 * On click, restores the layout's bottom padding to the top_margin_in_post dimension, keeping the
 * other paddings, then resets collapsing.
 */
package app.post.view;

import android.app.Activity;
import android.view.View;

import com.melvodex.postlib.view.TKCollapsingableLinearLayout;

import com.boiseriders.R;

public final class ExpandClickListener implements View.OnClickListener {
    public final TKCollapsingableLinearLayout layout;
    public final Activity activity;

    public ExpandClickListener(TKCollapsingableLinearLayout layout, Activity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // getDimensionPixelOffset converts the dimension to whole pixels by truncating.
        layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), layout.getPaddingRight(), activity.getResources().getDimensionPixelOffset(R.dimen.top_margin_in_post));
        layout.resetCollapsing();
    }
}
