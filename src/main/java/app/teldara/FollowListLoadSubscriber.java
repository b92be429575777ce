/*
 * Receives the fallback following list that FollowListFragment.reloadList starts. A delivered list
 * goes to onListLoaded, and an error goes to onListLoadFailed.
 */
package app.teldara;

import java.util.List;

import rx.Subscriber;

public class FollowListLoadSubscriber extends Subscriber {
    public final FollowListFragment fragment;

    public FollowListLoadSubscriber(FollowListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        FollowListFragment.onListLoadFailed(fragment);
    }

    @Override
    public void onNext(Object readListUsers) {
        // A raw Subscriber, so the value is cast; pageObservable emits List<UserBean>.
        final List users = (List) readListUsers;
        FollowListFragment.onListLoaded(fragment, users);
    }
}
