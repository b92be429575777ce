/*
 * Subscriber for the result of a follow request; onNext casts each item to ParseResult, while
 * completion and errors end the stream with no action.
 */
package app.follow.list;

import app.award.ParseResult;

import rx.Subscriber;

public class FollowActionSubscriber extends Subscriber {
    public FollowActionSubscriber(FollowListFragment host) {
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
    }
}
