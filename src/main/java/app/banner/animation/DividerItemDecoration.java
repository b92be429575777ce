/*
 * Supplies per-row spacing and elevation for a RecyclerView list. For each adapter position,
 * getItemOffsets asks a StickyHeaderCallback whether the row is spaced and whether it is elevated.
 * Spacing goes on the top or the bottom edge, depending on addTopSpacing. Elevation is set on the
 * child view itself when the callback or forceElevation asks for it. The boolean constructor fills
 * in spacing, elevation and a default callback; the callback-only constructor leaves spacing and
 * elevation at zero.
 */
package app.banner.animation;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.MelvodexApp;

import app.util.ForumUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Offset in pixels: 12dp converted through ForumUtils in the boolean constructor, and zero in
     * the callback-only one.
     */
    public int spacing;
    public float elevation;
    public boolean addTopSpacing = false;
    public boolean forceElevation = false;

    public DividerItemDecoration.StickyHeaderCallback positionFilter;


    public interface StickyHeaderCallback {
        boolean isSpaced(int position);
        boolean isElevated(int position);
    }

    public DividerItemDecoration(DividerItemDecoration.StickyHeaderCallback filter) {
        this.positionFilter = filter;
    }

    public DividerItemDecoration(boolean isTop, boolean isElevation) {
        this.addTopSpacing = isTop;
        this.forceElevation = isElevation;
        elevation = MelvodexApp.instance.getApplicationContext().getResources().getDimension(R.dimen.card_shadow_size);
        spacing = ForumUtils.dpToPx(MelvodexApp.instance.getApplicationContext(), 12f);
        // With isElevation true every position is spaced; otherwise only position 0 is, so a plain
        // list gets one gap next to its first row. isElevated always answers false, so elevation
        // here comes only from forceElevation.
        this.positionFilter = new StickyHeaderCallback() {
            @Override
            public boolean isSpaced(int position) {
                if (isElevation){
                    return true;
                } else {
                    return position == 0;
                }
            }

            @Override
            public boolean isElevated(int position) {
                return false;
            }
        };
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (positionFilter == null) {
            return;
        }

        if (parent.getAdapter() == null) {
            return;
        }

        int position = parent.getChildAdapterPosition(view);

        // A child that is being removed, or that is not yet bound, reports a negative position and
        // keeps the offsets set by super.
        if (position < 0) {
            return;
        }

        if (positionFilter.isSpaced(position)) {
            if (addTopSpacing) {
                outRect.top = spacing;

                // Add spacing at the end for bottom padding.
                if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = spacing;
                }
            } else {
                outRect.bottom = spacing;
            }
        } else {
            outRect.top = 0;
            outRect.bottom = 0;
        }

        if (positionFilter.isElevated(position) || forceElevation) {
            // The view is only written to when its elevation differs from the stored value.
            if (view.getElevation() != elevation){
                view.setElevation(elevation);
            }
        }

    }
}
