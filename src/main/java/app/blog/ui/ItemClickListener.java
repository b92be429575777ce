/*
 * Forwards a tap on a blog card to the adapter's item action listener, if one is set. It passes
 * the position captured at bind time and the view type looked up for it when the tap happens.
 */
package app.blog.ui;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {

    public final BlogListAdapter adapter;
    public final int position;

    public ItemClickListener(BlogListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
       if (adapter.itemActionListener != null)
           adapter.itemActionListener.onItemAction(position,adapter.getItemViewType(position));
    }
}
