/*
 * Receives the outcome of a follow call made from a feed card. Only a true value triggers a full
 * redraw of the card adapter. False, errors and completion leave the cards as they are.
 */
package app.feed.card;

import rx.Subscriber;

/** Result of following a forum from a feed card: the cards are redrawn with the new state. */
public class FollowSubscriber extends Subscriber<Boolean> {

    public final FeedCardAdapter adapter;

    public FollowSubscriber(FeedCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Boolean followed) {
        // Boolean.TRUE.equals also treats a null emission as not followed.
        if (Boolean.TRUE.equals(followed)) {
            adapter.notifyDataSetChanged();
        }
    }
}
