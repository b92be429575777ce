/*
 * Starts loading the next page when the list is scrolled down to its last row. Upward or purely
 * horizontal scrolls are ignored, as are scrolls during a fetch in flight or after the list is
 * marked exhausted.
 */
package app.member.list;

import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final MemberListFragment fragment;

    public LoadMoreScrollListener(MemberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0) return;
        if (fragment.loading || fragment.emptyShown) return;

        int firstVisiblePos = fragment.layoutManager.findFirstVisibleItemPosition();
        int childCount = fragment.layoutManager.getChildCount();
        // Example: first visible position 5 plus 6 attached children gives 11. With 11 items the
        // end is reached, so page is incremented before fetchUsers reads it, and a loading row is
        // appended.
        int pos = firstVisiblePos + childCount;
        if (pos >= fragment.layoutManager.getItemCount()) {
            fragment.page++;
            fragment.adapter.addMelvodexLoading();

            fragment.fetchUsers();
        }
    }
}
