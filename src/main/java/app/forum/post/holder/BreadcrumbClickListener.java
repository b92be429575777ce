/*
 * Click handler tied to one breadcrumb row. It keeps the row's position from construction time
 * and, on click, asks the holder's listener to remove the item at that position. The listener must
 * be a PostActionListener, or the cast fails.
 */
package app.forum.post.holder;

import android.view.View;

import app.post.callback.PostActionListener;

public class BreadcrumbClickListener implements View.OnClickListener {
    /**
     * Its listener field is the callback that receives the remove request.
     */
    public final BreadcrumbViewHolder holder;
    /**
     * Fixed when the listener is created, so it is correct only while the row stays at that index.
     */
    public final int position;

    public BreadcrumbClickListener(BreadcrumbViewHolder breadcrumbViewHolder, int position) {
        this.holder = breadcrumbViewHolder;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ((PostActionListener) this.holder.listener).removeItem(this.position);
    }
}
