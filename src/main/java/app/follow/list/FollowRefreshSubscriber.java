/*
 * Redraws the host's list when a follow-request result arrives, without reading the ParseResult;
 * errors and completion take no action.
 */
package app.follow.list;

import app.award.ParseResult;

import rx.Subscriber;

public class FollowRefreshSubscriber extends Subscriber {

    public final FollowListFragment host;

    public FollowRefreshSubscriber(FollowListFragment host) {
        this.host = host;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object object) {
        ParseResult parseResult = (ParseResult) object;
        host.adapter.notifyDataSetChanged();
    }
}
