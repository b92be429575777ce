/*
 * Tells the first page's grid how many columns each position spans. It asks the fragment's adapter
 * for the view type, so the adapter must exist during layout. The listed types take the whole row
 * and any other type takes one column; for example, with 3 columns, three single-span items share
 * a row.
 */
package app.onboarding.interest;

import androidx.recyclerview.widget.GridLayoutManager;

public class InterestSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final InterestFirstFragment fragment;
    public final int spanCount;

    public InterestSpanSizeLookup(InterestFirstFragment fragment, int spanCount) {
        this.fragment = fragment;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int i) {
        int viewType = fragment.adapter.getItemViewType(i);
        // these view types take the full row
        if (viewType == 4096
                || viewType == 4097
                || viewType == 1002
                || viewType == 4105)
            return spanCount;
        else return 1;
    }
}
