/*
 * Grid span sizes for the fragment's list: header slots other than "less_tags" fill the whole row,
 * and every other position takes one span.
 */
package app.subscribe.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

public class TagSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final TeldaRaFragment owner;
    public final int spanCount;

    public TagSpanSizeLookup(TeldaRaFragment owner, int spanCount) {
        this.owner = owner;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return position < owner.groupData.getHeaderCount() && !owner.groupData.getItem(position).equals("less_tags") ? spanCount : 1;
    }
}
