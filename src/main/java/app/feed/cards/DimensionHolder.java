/*
 * RecyclerView holder that only adds public item height and width fields for callers to fill in.
 */
package app.feed.cards;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DimensionHolder extends RecyclerView.ViewHolder {
    public int itemHeight;
    public int itemWidth;

    public DimensionHolder(View itemView) {
        super(itemView);
    }
}
