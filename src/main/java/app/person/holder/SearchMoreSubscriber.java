/*
 * Applies one load-more page of trending topics to DiscussionSearchPage, appending them to the
 * last group and moving the paging cursor.
 */
package app.person.holder;

import app.topic.feed.SytariaState;
import app.util.ForumUtils;

import rx.Subscriber;

public class SearchMoreSubscriber extends Subscriber {

    public final DiscussionSearchPage fragment;

    public SearchMoreSubscriber(DiscussionSearchPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object o) {
        SytariaState forumState = (SytariaState) o;
        // A page for an older query is ignored.
        if (fragment.query.equals(forumState.searchKey)) {
            fragment.loading = false;
            fragment.loadingNextPage = false;
            fragment.adapter.removeLoadingGroup();
            // An empty page ends paging; otherwise the topics go to the last group, which with the
            // loading row removed is the global trending card, and offset becomes the page's
            // timestamp for the next request.
            fragment.hasMore = ForumUtils.isNotEmpty(forumState.topics);
            if (fragment.hasMore) {
                fragment.adapter.items.get(fragment.adapter.getGroupCount() - 1).getItems()
                        .addAll(forumState.topics);
                fragment.expandableManager.expandGroup(fragment.adapter.getGroupCount() - 1);
                fragment.offset = forumState.timestamp;
                fragment.adapter.notifyDataSetChanged();
            }
            fragment.adapter.removeLoadingGroup();
        }
    }
}
