/*
 * Waits for the footer-ad step and then loads the thread. Whether an ad cache arrives or the ad
 * step fails, the thread is fetched around the topic's post id with 10 as the count argument. The
 * request is bound to the activity lifecycle, runs on the IO scheduler, and delivers on the main
 * thread to a thread subscriber carrying this object's three flags.
 */
package app.thread.ui;

import app.forum.data.ThreadCache;
import app.follow.QuoteSender;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThreadLoadSubscriber extends Subscriber {

    public final ThreadFragment owner;
    public final boolean forceReload;
    public final boolean showProgress;
    public final boolean fromPostId;

    public ThreadLoadSubscriber(ThreadFragment owner, boolean forceReload, boolean showProgress, boolean fromPostId) {

        super();
        this.owner = owner;
        this.forceReload = forceReload;
        this.showProgress = showProgress;
        this.fromPostId = fromPostId;
    }

    @Override
    public void onNext(Object obj) {
        ThreadCache threadCache = (ThreadCache)obj;
        // A null item means no ad, so any footer ad already set on the fragment is kept.
        if (threadCache != null) {
            owner.footerAd = threadCache;
        }
        new QuoteSender(owner.forumStatus, owner.activity)
                .getThreadByPost(owner.topic.getPostId(), 10)
                .compose(owner.activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(owner.new ThreadSubscriber("get_thread_by_post", forceReload, showProgress, fromPostId,false));
    }

    /**
     * A failed ad step must not block the thread, so the same request is made here.
     */
    @Override
    public void onError(Throwable e) {
        new QuoteSender(owner.forumStatus, owner.activity)
                .getThreadByPost(owner.topic.getPostId(), 10)
                .compose(owner.activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(owner.new ThreadSubscriber("get_thread_by_post", forceReload, showProgress, fromPostId, false));
    }

    @Override
    public void onCompleted() { }
}
