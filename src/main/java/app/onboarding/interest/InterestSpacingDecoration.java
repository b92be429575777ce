/*
 * Sets the gaps around items in a forum row. Every item gets the dimen_8 gap on its right. The
 * left gap depends on a layout flag read from the function config.
 */
package app.onboarding.interest;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.config.FunctionConfig;

import app.util.ForumUtils;

public class InterestSpacingDecoration extends RecyclerView.ItemDecoration {
    
    public final InterestViewHolder holder;

    public InterestSpacingDecoration(InterestViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        
        outRect.right = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8);
        final int itemPosition = parent.getChildAdapterPosition(view);
        
        // With the vertical flag set, each item gets the same dimen_8 left gap. Otherwise only
        // position 0 gets a 16dp left inset, so a horizontal row starts indented and later items
        // are spaced by right gaps alone. In that mode a view at NO_POSITION gets no left inset.
        if (FunctionConfig.getFunctionConfig(holder.itemView.getContext()).isOnboardingShowForumsVerical()) {
            outRect.left = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8);
        } else if (itemPosition == 0) {
            outRect.left = ForumUtils.dpToPx(holder.itemView.getContext(), 16);
        }
    }
}
