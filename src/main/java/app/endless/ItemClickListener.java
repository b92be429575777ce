package app.endless;

import android.view.View;

/**
 * Callback for a tap on a list item, given the tapped view and its position.
 */
public interface ItemClickListener {
        void onItemClick(View view, int position);
}
