// Stand-in for thoughtbot's GroupViewHolder (com.thoughtbot:expandablerecyclerview, not served by
// the registry): a group header row; a tap on it asks the adapter to expand or collapse the group.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /** Receives header taps; the adapter sets it. */
    public interface OnGroupClickListener {
        boolean onGroupClick(int flatPosition);
    }

    public OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && listener.onGroupClick(getAdapterPosition())) {
            if (isExpanded) {
                collapse();
            } else {
                expand();
            }
            isExpanded = !isExpanded;
        }
    }

    public boolean isExpanded;

    public void expand() {
    }

    public void collapse() {
    }
}
