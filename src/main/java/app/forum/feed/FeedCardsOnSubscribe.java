/*
 * Wraps the blocking FeedCardsRequest.load in an emitter callback, so it runs on whatever
 * scheduler the subscription uses, emitting one list and then completing.
 */
package app.forum.feed;

import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

/** Emits the header cards' lists of one forum, then completes. */
public class FeedCardsOnSubscribe implements Action1<Emitter<List>> {
    public final FeedCardsRequest request;
    public final String forumId;

    public FeedCardsOnSubscribe(FeedCardsRequest request, String forumId) {
        this.request = request;
        this.forumId = forumId;
    }

    @Override
    public void call(Emitter<List> emitter) {
        emitter.onNext(request.load(forumId));
        emitter.onCompleted();
    }
}
