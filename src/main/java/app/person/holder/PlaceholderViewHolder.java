/*
 * Holds a row view for RecyclerView without adding any fields or behaviour.
 */
package app.person.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(View view) {
        super(view);
    }
}
