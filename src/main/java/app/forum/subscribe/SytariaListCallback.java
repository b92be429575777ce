/*
 * Pairs a SubscribedForumsFetcher with its emitter, so SubscribedForumsRequest2.onResult can reach
 * the loader's list and finish the stage.
 */
package app.forum.subscribe;

import rx.Emitter;

public class SytariaListCallback implements SubscribedForumsRequest2.ResponseListener {

    public final SubscribedForumsFetcher parent;
    public final Emitter emitter;

    public SytariaListCallback(SubscribedForumsFetcher parent, Emitter emitter) {
        this.parent = parent;
        this.emitter = emitter;
    }
}
