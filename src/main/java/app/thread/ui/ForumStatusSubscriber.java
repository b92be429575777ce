/*
 * Receives the forum status for a thread screen, stores it on the fragment and then starts the
 * initial data load. An error still starts the load, using whatever forum status the fragment
 * already held.
 */
package app.thread.ui;

import com.melvodex.base.forum.ForumStatus;

import rx.Subscriber;

public class ForumStatusSubscriber extends Subscriber {

    public final ThreadFragment.ForumStatusAction holder;

    public ForumStatusSubscriber(ThreadFragment.ForumStatusAction holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onNext(Object o) {
        ForumStatus status = (ForumStatus) o;
        holder.fragment.forumStatus = status;
        ThreadFragment.loadInitialData(holder.fragment);
    }

    @Override
    public void onError(Throwable e) {
        ThreadFragment.loadInitialData(holder.fragment);
    }

    @Override
    public void onCompleted() {
    }
}
