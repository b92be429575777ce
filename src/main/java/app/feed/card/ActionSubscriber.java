/*
 * Receives each result of a request it is subscribed to, casting every emitted value to
 * ParseResult; completion and errors are received without any further action.
 */
package app.feed.card;

import app.award.ParseResult;

import rx.Subscriber;

public class ActionSubscriber extends Subscriber {

    public ActionSubscriber(FeedCardDialog feedCardDialog) {
        // Empty Constructor
    }

    @Override
    public void onNext(Object result) {
        ParseResult parseResult = (ParseResult) result;
    }

    @Override
    public void onCompleted() {
        // Empty Overridden Method
    }

    @Override
    public void onError(Throwable e) {
        // Empty Overridden Method
    }
}
