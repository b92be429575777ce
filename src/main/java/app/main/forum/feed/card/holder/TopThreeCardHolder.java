/*
 * Holder that only wraps its item view and binds nothing per position.
 */
package app.main.forum.feed.card.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of the home feed "top three" scroll card; its layout is static. */
public class TopThreeCardHolder extends RecyclerView.ViewHolder {

    public TopThreeCardHolder(View itemView) {
        super(itemView);
    }
}
