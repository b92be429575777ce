/*
 * Keeps one shared cache of ForumStatus objects keyed by forum id and builds RxJava observables
 * that either replay a cached status or fetch one. getForumStatus emits a cache hit directly;
 * otherwise it runs ForumStatusFetcher and pipes each result through saveForumStatus.
 * getLoginForumStatus accepts only a cached status that is logged in. Otherwise it chains
 * ForumStatusFetcher, ForumStatusLoginMapper (which logs in through DateUtil) and Gate. The nested
 * static classes reach the same singleton and cache through static calls.
 */
package app.core;

import android.content.Context;
import android.util.SparseArray;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class ForumManager {

    public static class ForumStatusManager {
        public static final ForumManager instance;

        static {
            // Created by the outer class, so whichever class is initialized first, both see it.
            instance = ForumManager.instance;
        }

        public static final ForumManager INSTANCE = instance;

        /** Static access to the shared cache. */
        public static class ForumCacheManager {
            /**
             * Captured once at class initialization, so it is the SparseArray object that
             * instance.forumStatusCache held at that moment.
             */
            public static final SparseArray<ForumStatus> cache = instance.forumStatusCache;

            public static ForumStatus getForumStatusById(int forumId) {
                return instance.getCachedStatus(forumId);
            }

            public static ForumStatus getById(int forumId) {
                return instance.getCachedStatus(forumId);
            }

            public static Observable<ForumStatus> getForumStatus(Context context, MelvodexForum melvodexForum) {
                return instance.getForumStatus(context, melvodexForum);
            }

            /** Drops the cached status and loads it again. */
            public static Observable<ForumStatus> refreshForum(Context context, MelvodexForum melvodexForum) {
                // The entry is removed as soon as refreshForum is called, not on subscription. The
                // following getForumStatus call therefore misses and builds a fetching observable.
                instance.forumStatusCache.remove(melvodexForum.getId().intValue());
                return instance.getForumStatus(context, melvodexForum);
            }
        }
    }

    // The shared instance under other names.
    public static final ForumManager instance = new ForumManager();
    public static final ForumManager INSTANCE = instance;

    /**
     * Keyed by the int value of the forum id. Within this class, putForumStatus adds entries and
     * refreshForum removes them.
     */
    public SparseArray<ForumStatus> forumStatusCache = new SparseArray<>();
    // Other names of the same cache.
    public final SparseArray<ForumStatus> statusCache = forumStatusCache;
    public final SparseArray<ForumStatus> statusMap = forumStatusCache;
    public final SparseArray<ForumStatus> forumStatusMap = forumStatusCache;

    public synchronized ForumStatus getForumStatus(int id) {
        return forumStatusCache.get(id);
    }

    public Observable<ForumStatus> fetchForumStatus(Context context, MelvodexForum melvodexForum) {
        return getForumStatus(context, melvodexForum);
    }

    /**
     * A null manager throws NullPointerException before any observable is built.
     */
    public static Observable saveForumStatus(ForumManager forumManager, ForumStatus forumStatus) {

        if (forumManager == null) {
            throw null;
        }
        return Observable.create(new SytariaAdapter(forumManager, forumStatus));
    }

    public Observable<ForumStatus> getForumStatus(Context context, final MelvodexForum melvodexForum) {
        // The cache is read when this method runs, not at subscription. A status cached later is
        // not seen by an observable that was already returned.
        final ForumStatus forumStatus = this.forumStatusCache.get(melvodexForum.getId().intValue());
        if (forumStatus != null) {
            return Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(Object obj) {
                    Subscriber subscriber = (Subscriber) obj;
                    subscriber.onNext(forumStatus);
                    subscriber.onCompleted();
                }
            });
        }
        // Nothing runs until subscription. Then ForumStatusFetcher emits one status, which is
        // replaced by the observable from saveForumStatus.
        return Observable.create(new ForumStatusFetcher(new ForumRequest(context, melvodexForum, MelvodexEngine.CallMethod.ASNC)))
                .flatMap(new Func1<ForumStatus, Observable<ForumStatus>>() {
                    @Override
                    public Observable<ForumStatus> call(ForumStatus forumStatus) {
                        return ForumManager.saveForumStatus(ForumManager.this, forumStatus);
                    }
                });
    }

    public synchronized Observable<ForumStatus> getLoginForumStatus(Context context, final MelvodexForum melvodexForum) {
        final ForumRequest forumRequest;

        final ForumStatus forumStatus = this.forumStatusCache.get(melvodexForum.getId().intValue());

        // A cached status is reused only if it is logged in. A cached but logged-out status goes
        // through the whole fetch and login chain.
        if (forumStatus != null && forumStatus.isLogin()) {
            return Observable.create(new Action1<Emitter<ForumStatus>>() {
                @Override
                public void call(Emitter<ForumStatus> obj) {
                    Emitter<ForumStatus> emitter = (Emitter<ForumStatus>) obj;
                    emitter.onNext(forumStatus);
                    emitter.onCompleted();
                }
            }, Emitter.BackpressureMode.BUFFER);
        }
        // One ForumRequest is shared by the fetcher and the login mapper, so the login step uses
        // the same context as the fetch.
        forumRequest = new ForumRequest(context, melvodexForum, MelvodexEngine.CallMethod.ASNC);
        Observable<ForumStatus> forumStatusObservable =
                Observable.create(new ForumStatusFetcher(forumRequest));
        Func1<ForumStatus, Observable<ForumStatus>> forumStatusMapper =
                new ForumStatusLoginMapper(forumRequest);
        Observable<ForumStatus> forumStatusFetcher =
                forumStatusObservable.flatMap(forumStatusMapper);

        return forumStatusFetcher.flatMap(new Gate(this));
    }

    /**
     * Overwrites any entry already stored under the same forum id.
     */
    public void putForumStatus(ForumStatus forumStatus) {
        forumStatusCache.put(forumStatus.getId().intValue(), forumStatus);
    }

    public synchronized ForumStatus getCachedStatus(int id) {
        return forumStatusCache.get(id);
    }
}
