/*
 * OnSubscribe source that stores its one status in the manager's cache through putForumStatus,
 * then emits it once and completes; each subscription repeats both steps.
 */
package app.core;

import com.melvodex.base.forum.ForumStatus;

import rx.Observable;
import rx.Subscriber;

/**
 * Puts a loaded forum status into the shared cache, then emits it.
 */
public class SytariaAdapter implements Observable.OnSubscribe<ForumStatus> {

    public final ForumManager manager;
    public final ForumStatus forumStatus;

    public SytariaAdapter(ForumManager manager, ForumStatus forumStatus) {
        this.manager = manager;
        this.forumStatus = forumStatus;
    }

    @Override
    public void call(Subscriber<? super ForumStatus> subscriber) {
        // A null status, or one without an id, is not cached but is still emitted.
        if (forumStatus != null && forumStatus.getId() != null) {
            manager.putForumStatus(forumStatus);
        }
        subscriber.onNext(forumStatus);
        subscriber.onCompleted();
    }
}
