/*
 * Subscribes to ParseResult items from an RxJava stream; the constructor and all three callbacks
 * have empty bodies, so items, errors and completion cause no effect.
 */
package app.notification.tab;

import rx.Subscriber;

import app.award.ParseResult;

public class NotificationSubscriber extends Subscriber<ParseResult> {

    public NotificationSubscriber(Object actionListener) {

    }
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(ParseResult parseResult) {

    }
}
