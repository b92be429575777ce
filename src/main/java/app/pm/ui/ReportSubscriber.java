/*
 * Subscriber for ReplyClickListener's follow request; it casts each item to ParseResult and
 * otherwise ignores items, completion and errors.
 */
package app.pm.ui;

import app.award.ParseResult;

import rx.Subscriber;

public class ReportSubscriber extends Subscriber {
    public ReportSubscriber(final PrivateMessageFragment owner) {
    }

    @Override
    public void onNext(final Object o) {
        final ParseResult result = (ParseResult) o;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(final Throwable e) {
    }
}
