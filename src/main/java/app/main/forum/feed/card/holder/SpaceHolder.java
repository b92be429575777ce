/*
 * Blank RecyclerView holder; width and height are stored for the adapter, and nothing here reads
 * them.
 */
package app.main.forum.feed.card.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Empty spacer row; remembers the size last applied to its layout params. */
public class SpaceHolder extends RecyclerView.ViewHolder {
    public int width;
    public int height;

    public SpaceHolder(View itemView) {
        super(itemView);
    }
}
