/*
 * Loads further pages into a horizontal category row as the user scrolls it. On each scroll event
 * it checks whether the row's last item is visible; if so, it asks the category screen to fetch
 * the next page into the row's forum adapter. The holder's checked flag blocks repeat requests,
 * and its layoutType field serves as the page counter.
 */
package app.onboarding.interest;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.search.CategoryHorizontalActivity;

public class CategoryScrollListener extends RecyclerView.OnScrollListener {
    
    public final InterestViewHolder holder;
    public final OnboardingAdapter.ForumListAdapter forumAdapter;
    public final InterestFragment.ForumGroup categoryData;

    public CategoryScrollListener(InterestViewHolder holder, OnboardingAdapter.ForumListAdapter forumAdapter, InterestFragment.ForumGroup categoryData) {
        this.holder = holder;
        this.forumAdapter = forumAdapter;
        this.categoryData = categoryData;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Requests the next page once the last item is visible and no request is pending.
        if (holder.layoutManager.findLastVisibleItemPosition() == holder.layoutManager.getItemCount() - 1 && !holder.checked) {
            // checked is set before the call, so further scroll events at the end do nothing.
            // layoutType is pre-incremented: the adapter's bind resets it to 1, so the first
            // request passes 2. holder.extra must be a CategoryLoadListener, or the cast throws.
            holder.checked = true;
            CategoryHorizontalActivity.loadMoreCategory(((CategoryHorizontalActivity.CategoryLoadListener) holder.extra).activity, forumAdapter, categoryData.title, ++holder.layoutType);
        }
    }
}
