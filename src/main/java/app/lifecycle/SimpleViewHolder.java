/*
 * Holds an item view for a RecyclerView, with no extra state or binding.
 */
package app.lifecycle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }

}
