/*
 * End subscriber of the read-all stream. Each emission makes the owner's adapter redraw, while
 * completion and errors are ignored, so a failure leaves the list as it was drawn.
 */
package app.pm.ui;

import rx.Subscriber;

/** Redraws the box list once its unread messages have been read. */
public class MessageListSubscriber extends Subscriber<Object> {
    public final MessageListFragment owner;

    public MessageListSubscriber(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object messages) {
        owner.adapter.notifyDataSetChanged();
    }
}
