/*
 * Consumes one page of the home feed after HomeScrollListener has set isLoadingBatch. Each emitted
 * item removes the loading row, is applied when non-null, and then the scroll position is
 * restored. Completion or error clears isLoadingBatch so a later scroll can request another page.
 */
package app.forum.feed;

import rx.Subscriber;

import app.forum.data.FeedItem;

// Subscriber for paginated feed loading.
public class HomeLoadSubscriber extends Subscriber {

    public final ForumFeedFragment home;

    public HomeLoadSubscriber(ForumFeedFragment home) {
        this.home = home;
    }

    @Override
    public void onCompleted() {
        home.isLoadingBatch = false;
    }

    @Override
    public void onError(Throwable e) {
        // The loading row is removed on error too, so a failed page does not leave it in the list.
        home.feedAdapter.removeMelvodexLoading();
        home.isLoadingBatch = false;
    }

    @Override
    public void onNext(Object o) {
        FeedItem item = (FeedItem) o;
        home.feedAdapter.removeMelvodexLoading();
        if (item != null) {
            home.applyFeedItem(item);
        }
        ForumFeedFragment.restoreScrollPosition(home);
    }
}
