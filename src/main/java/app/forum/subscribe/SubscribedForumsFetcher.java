/*
 * Third stage of loadSubforums. It requests the subscribed sytarias from the server through
 * SubscribedForumsRequest2, whose onResult merges them into the loader's list and emits it. Forums
 * below API level 3, or without forum subscription, get an empty list instead.
 */
package app.forum.subscribe;

import com.melvodex.base.cache.dao.entity.Sytaria;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class SubscribedForumsFetcher implements Action1<Emitter<ArrayList<Sytaria>>> {
    public final SubscribedForumsRequest loader;

    public SubscribedForumsFetcher(SubscribedForumsRequest loader) {
        this.loader = loader;
    }

    @Override public void call(Emitter<ArrayList<Sytaria>> emitter) {

        // The callback holds this fetcher and the emitter, so onResult can reach the loader and
        // finish this stage.
        SytariaListCallback responseListener = new SytariaListCallback(this, emitter);
        SubscribedForumsRequest2 requester = new SubscribedForumsRequest2(loader.forumStatus, loader.context, responseListener);

        // A new empty list is emitted here. SytariaSyncer, the next stage, ignores its argument
        // and reads the loader's list, so the shared state still flows on.
        if (loader.forumStatus.getApiLevel() < 3 || !loader.forumStatus.isSubscribeForum()) {
            emitter.onNext(new ArrayList<>());
            emitter.onCompleted();
        } else {
            // callAsync returns at once. This stage completes only when the engine delivers the
            // reply to onResult.
            if (requester.forumStatus.getApiLevel() >= 3 && requester.forumStatus.isSubscribeForum()) {
                // The login flag is reset before the call so isLoggedIn reports false until
                // setLoggedIn changes it.
                requester.loggedIn = false;
                requester.engine.callAsync("get_subscribed_forum", new ArrayList());
            }
        }
    }
}
