package app.endless;

import android.view.View;

/**
 * Callback for a long press on a list item, given the view and its position.
 */
public interface ItemLongClickListener {
    void onItemLongClick(View view, int position);
}
