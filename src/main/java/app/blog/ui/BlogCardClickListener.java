/*
 * Opens the blog behind a tapped card in the trending carousel and logs an analytics event. The
 * holder's adapter position can run far past the list size, so it is folded back onto the parent
 * row's items with wrapPosition.
 */
package app.blog.ui;

import android.app.Activity;
import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

public class BlogCardClickListener implements View.OnClickListener {
    public final TrendingGroupViewHolder.TrendingCardViewHolder holder;
    public final TrendingGroupViewHolder parent;
    public final View cardView;

    public BlogCardClickListener(TrendingGroupViewHolder.TrendingCardViewHolder holder, TrendingGroupViewHolder parent, View view) {
        this.holder = holder;
        this.parent = parent;
        this.cardView = view;
    }

    @Override
    public void onClick(View view) {
        final int adapterPosition = holder.getAdapterPosition();
        // RecyclerView reports -1 when the card has no adapter position, for example while it is
        // being removed, so no item can be looked up.
        if (adapterPosition == -1) {
            return;
        }
        MelvodexTracker.getInstance().trackEvent("click_related_bogs");
        parent.items.get(TrendingGroupViewHolder.wrapPosition(parent, adapterPosition)).openBlog((Activity) cardView.getContext(), false);
    }
}
