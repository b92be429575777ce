/*
 * Item decoration that leaves a 12 dp gap above or below each card and paints that gap with the
 * theme's divider colour. getItemOffsets reserves the gap and onDrawOver fills the same band; both
 * read the position status given at construction. Ad holders get no gap and no paint.
 */
package app.feed.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.syledor.tapatalkpro.util.CardPositionStatus;

import app.ads.display.AdViewHolder;
import app.core.DeviceUtils;
import app.util.ForumUtils;

public class CardItemDecoration extends RecyclerView.ItemDecoration {

    public CardPositionStatus position;
    public Drawable divider;
    public Context context;

    public CardItemDecoration(Context context, CardPositionStatus status) {
        this.position = status;
        this.context = context;
        // The divider colour is picked once from the theme at construction.
        if (DeviceUtils.isLightTheme(context))
            divider = context.getResources().getDrawable(R.color.list_divider_l);
        else
            divider = context.getResources().getDrawable(R.color.list_divider_d);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(view);
        if (holder instanceof AdViewHolder)
            outRect.set(0,0,0,0);
        else if (CardPositionStatus.margin_top == position)
            outRect.set(0, ForumUtils.dpToPx(context, 12.0F), 0, 0);
        else
            outRect.set(0,0,0, ForumUtils.dpToPx(context, 12.0F));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // draws the divider above or below each card depending on the position status
        try {
            // The divider spans the parent's width inside its horizontal padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                final RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(child);
                if (holder instanceof AdViewHolder)
                    continue;
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top;
                int bottom;
                // The band sits under the child for margin_bottom and over it otherwise, which
                // lines up with the reserved gap when the status is margin_top or margin_bottom.
                if (CardPositionStatus.margin_bottom == position) {
                    top = child.getBottom();
                    bottom = ForumUtils.dpToPx(context, 12.0F) + top;
                } else {
                    top = child.getTop() - ForumUtils.dpToPx(context, 12.0F);
                    bottom = child.getTop();
                }
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } catch (Exception e) {

        }
    }
}
