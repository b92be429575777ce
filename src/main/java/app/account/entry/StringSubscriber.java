/*
 * Consumes a stream without reacting: the constructor ignores its ForumListSubscriber argument and
 * every callback is empty.
 */
package app.account.entry;

import rx.Subscriber;

public class StringSubscriber extends Subscriber {
    public StringSubscriber(ForumListSubscriber forumListSubscriber) {
    }

    @Override public void onCompleted() {
    }

    @Override public void onError(Throwable e) {
    }

    @SuppressWarnings("unchecked")
    @Override public void onNext(Object string) {
    }
}
