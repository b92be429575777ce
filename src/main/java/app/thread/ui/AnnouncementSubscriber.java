/*
 * Reacts to the end of an upstream load by fetching the topic's announcement. Both onNext and
 * onError start the same request through QuoteSender for fragment.topic's id, bind it to the
 * activity lifecycle, run it on the io scheduler and deliver it on the main thread. The result
 * goes to a fragment ThreadSubscriber tagged "get_announcement" that receives the three stored
 * flags. onNext first keeps a non-null result in fragment.footerAd.
 */
package app.thread.ui;

import app.forum.data.ThreadCache;
import app.follow.QuoteSender;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AnnouncementSubscriber extends Subscriber {
    public final boolean showDialog;
    public final boolean forceRefresh;
    public final boolean notifyOnly;
    public final ThreadFragment fragment;

    public AnnouncementSubscriber(ThreadFragment threadFragment, boolean showDialog, boolean forceRefresh, boolean notifyOnly) {
        this.fragment = threadFragment;
        this.showDialog = showDialog;
        this.forceRefresh = forceRefresh;
        this.notifyOnly = notifyOnly;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Starting the announcement request here as well means an upstream failure still leads to
        // the announcement being loaded.
        new QuoteSender(fragment.forumStatus, fragment.activity)
                .getAnnouncement(fragment.topic.getId())
                .compose(fragment.activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fragment.new ThreadSubscriber(
                        "get_announcement", showDialog, forceRefresh, notifyOnly, false));
    }

    @Override
    public void onNext(Object cache) {
        // A null value leaves the earlier footerAd in place; a non-null value must be a
        // ThreadCache or the cast throws.
        if (cache != null)
            fragment.footerAd = (ThreadCache) cache;
        new QuoteSender(fragment.forumStatus, fragment.activity)
                .getAnnouncement(fragment.topic.getId())
                .compose(fragment.activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fragment.new ThreadSubscriber(
                        "get_announcement", showDialog, forceRefresh, notifyOnly, false));
    }
}
