/*
 * Computes offsets for a grid RecyclerView that has header and footer rows. Headers get none,
 * footers get only a 12dp bottom gap, and grid items get column-based side insets plus top and
 * bottom spacing. spanCount must be set and be non-zero before layout.
 */
package app.banner.animation;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ForumUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int totalWidth;
    public int headerCount ;
    public int footerCount ;
    /**
     * -1 selects the even-split formula below; any other value, including one set by setSpacing,
     * selects the gutter formula.
     */
    public int gutterWidth = -1;
    public int topSpacing;
    public int bottomSpacing;

    public void setSpacing(int spacing){
        this.totalWidth = spacing;
        this.gutterWidth = spacing;
        this.topSpacing = spacing;
        this.bottomSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int margin = -1;
        int position = parent.getChildAdapterPosition(view); // item position
        if (position < headerCount){
            outRect.set(0,0,0,0);
        } else if (position >= (parent.getAdapter().getItemCount() - footerCount)) {
            outRect.set(0,0,0,ForumUtils.dpToPx(view.getContext(),12f));
        }else{
            int index = position - headerCount;
            int column = index % spanCount; // item column
            // Example with spanCount 3 and totalWidth 30: column 0 gets left 30 and right 10,
            // column 1 gets 20 and 20, and column 2 gets 10 and 30.
            if (gutterWidth == margin) {
                // set left item spacing
                outRect.left = totalWidth - column * totalWidth / spanCount;
                // set right item spacing
                outRect.right = (column + 1) * totalWidth / spanCount;
            } else {
                // Example with spacing 12 and spanCount 2: column 0 gets left 12 and right 6, and
                // column 1 gets left 6 and right 12. The outer edges get 12, and the two inner
                // halves add up to 12.
                outRect.left = (totalWidth * column + gutterWidth * (spanCount - column * 2)) / spanCount;
                outRect.right = (totalWidth * (spanCount - column - 1) + gutterWidth
                        * ((column + 1) * 2 - spanCount)) / spanCount;
            }

            // Only the first row of grid items, with index below spanCount, gets topSpacing.
            if (index < spanCount) { // top edge
                outRect.top = topSpacing;
            }

            if (position + headerCount >= (parent.getAdapter().getItemCount() -1) / spanCount
                    * spanCount) { // bottom edge
                outRect.bottom = topSpacing;
            } else {
                outRect.bottom = bottomSpacing; // item bottom
            }
        }
    }
}
