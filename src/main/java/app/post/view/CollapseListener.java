/*
 * Shows the target while the container is collapsing and hides it otherwise. On collapse it also
 * sets the container's bottom padding to zero and keeps the other three paddings.
 */
package app.post.view;

import android.view.View;

import com.melvodex.postlib.view.TKCollapsingableLinearLayout;

public final class CollapseListener implements TKCollapsingableLinearLayout.CollapsingListener {
    public final View target;
    public final TKCollapsingableLinearLayout container;

    public CollapseListener(View target, TKCollapsingableLinearLayout container) {
        this.target = target;
        this.container = container;
    }

    @Override
    public void onCollapsingChanged(boolean isCollapsing) {
        if (isCollapsing) {
            target.setVisibility(View.VISIBLE);
            container.setPadding(container.getPaddingLeft(), container.getPaddingTop(), container.getPaddingRight(), 0);
            return;
        }
        // When not collapsing, only visibility changes and the padding is left as it was.
        target.setVisibility(View.GONE);
    }
}
