/*
 * Loads more GIF results when the user scrolls down near the end of the grid. It reads the
 * activity's layout manager and presenter, and calls the presenter's search again with the current
 * input text.
 */
package app.forum.topic.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.forum.newtopic.SearchGifActivity;

public class GifScrollListener extends RecyclerView.OnScrollListener {
    public final SearchGifActivity activity;

    public GifScrollListener(SearchGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only downward scrolls trigger the check, and only while the presenter is not already
        // loading, so one scroll burst does not send overlapping searches.
        if (dy > 0 && !((GiphySearchPresenter) activity.presenter).loading) {
            // The array holds two entries because one last visible position is read per column.
            int[] lastVisiblePositions = new int[2];
            lastVisiblePositions = activity.layoutManager.findLastVisibleItemPositions(lastVisiblePositions);
            // The smaller of the two column positions is used, so the shorter column decides when
            // more is loaded.
            int lastVisibleItemPosition = Math.min(lastVisiblePositions[0], lastVisiblePositions[1]);
            // For example, a last position of 40 with 10 children and 50 items gives 40 + 10 >=
            // 50, which triggers a search.
            if ((lastVisibleItemPosition + activity.layoutManager.getChildCount()) >= activity.layoutManager.getItemCount()) {
                activity.presenter.search(activity.searchInput.getText().toString(), true);
            }
        }
    }

}
