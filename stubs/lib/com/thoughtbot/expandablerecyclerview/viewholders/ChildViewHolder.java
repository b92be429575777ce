// Stand-in for thoughtbot's ChildViewHolder (com.thoughtbot:expandablerecyclerview, not served by
// the registry): a row of a group's child.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
