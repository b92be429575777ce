/*
 * Pages a SytariaFragment's list as the user scrolls. Each scroll event reads the owner's layout
 * manager to see whether the last item is on screen. If the owner is neither loading nor done, it
 * sets the loading flag, appends a loading row and asks for the next page. While that flag stays
 * true, later scrolls request nothing.
 */
package sytaria.view;

import androidx.recyclerview.widget.RecyclerView;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public final SytariaFragment owner;

    public EndlessScrollListener(SytariaFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItem = owner.layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = owner.layoutManager.getChildCount();
        int totalItemCount = owner.layoutManager.getItemCount();
        // The end is reached when the first visible position plus the visible child count covers
        // the item count, e.g. first 17 + 3 visible >= 20 items. The non-zero test stops an empty
        // list (0 + 0 >= 0) from counting as scrolled to the end.
        boolean isScrolled = (firstVisibleItem + visibleItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount);
        if (isScrolled && !owner.loading && !owner.loadedAll) {
            // Set before loadTopics so that scroll events arriving while the request runs do not
            // start a second load.
            owner.loading = true;
            owner.topicAdapter.addMelvodexLoading();
            owner.loadTopics(false);
        }
    }
}
