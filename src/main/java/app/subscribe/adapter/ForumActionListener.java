/*
 * Callbacks the options dialog sends for an item action and for adding more.
 */
package app.subscribe.adapter;

import android.view.View;

import app.model.link.OrderedItem;

public interface ForumActionListener {
    void onItemAction(OrderedItem forum, int position, View view);

    void onAddMore();
}
