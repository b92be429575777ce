/*
 * Receives the primary following list subscribed in loadData. An error or an empty list falls back
 * to FollowListFragment.reloadList, and a non-empty list goes straight to onListLoaded.
 */
package app.teldara;

import java.util.List;

import app.util.ForumUtils;

import rx.Subscriber;

public class FollowListSubscriber extends Subscriber {
    public final FollowListFragment fragment;

    public FollowListSubscriber(FollowListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        FollowListFragment.reloadList(fragment);
    }

    @Override
    public void onNext(Object readListUsers) {
        final List users = (List) readListUsers;
        // An empty list is treated like a miss, so pageObservable gets a try before the empty
        // state shows.
        if (ForumUtils.isCollectionEmpty(users)) {
            FollowListFragment.reloadList(fragment);
        } else {
            FollowListFragment.onListLoaded(fragment, users);
        }
    }
}
