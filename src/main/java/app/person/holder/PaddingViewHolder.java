/*
 * Holds a list row whose top and bottom padding views are hidden on creation, with the item view
 * then laid out by AdHelper.applyAdLayout.
 */
package app.person.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

import app.endless.AdHelper;

public class PaddingViewHolder extends RecyclerView.ViewHolder {

    public PaddingViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
        itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);
        AdHelper.applyAdLayout(itemView.getContext(), itemView, true);
    }

}
