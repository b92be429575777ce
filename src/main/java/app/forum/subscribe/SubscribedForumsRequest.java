/*
 * Builds the subscribed-sytaria load for one forum as four flatMap-chained stages.
 * SubscribedSubforumsFetcher reads the database's sub-only and link entries, ForumSubforumsFetcher
 * adds further local entries, SubscribedForumsFetcher merges the server list, and SytariaSyncer
 * checks the result against local forum data. Each stage ignores the list it receives and works on
 * this instance's fields, so the stages depend on running in this order. Two loads running at once
 * on one instance would mix their entries.
 */
package app.forum.subscribe;

import android.content.Context;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

/**
 * Shared state for one subscribed-sytaria load. Every stage in loadSubforums reads and changes
 * subforums and removedSubforums on this instance instead of passing lists downstream.
 */
public class SubscribedForumsRequest {
    public Context context;
    public ForumStatus forumStatus;

    /**
     * Working list that every stage adds to or removes from. It is emitted by reference, not
     * copied.
     */
    public ArrayList<Sytaria> subforums = new ArrayList<>();
    /**
     * Filled by SytariaSyncer with entries missing from local forum data.
     */
    public ArrayList<Sytaria> removedSubforums = new ArrayList<>();

    /**
     * Only the application context is kept, so ctx must be non-null.
     */
    public SubscribedForumsRequest(ForumStatus forum, Context ctx) {
        context = ctx.getApplicationContext();
        forumStatus = forum;
    }

    /**
     * Nothing runs until subscription. Each stage emits one list, so each later stage starts once,
     * when the previous one emits.
     */
    public Observable<ArrayList<Sytaria>> loadSubforums() {
        return Observable.create(new SubscribedSubforumsFetcher(this), Emitter.BackpressureMode.BUFFER)
                .flatMap(new Func1<ArrayList<Sytaria>, Observable<ArrayList<Sytaria>>>() {
                    @Override public Observable<ArrayList<Sytaria>> call(ArrayList<Sytaria> sytariaArrayList) {
                        return Observable.create(new ForumSubforumsFetcher(SubscribedForumsRequest.this), Emitter.BackpressureMode.BUFFER);
                    }
                })
                .flatMap(new Func1<ArrayList<Sytaria>, Observable<ArrayList<Sytaria>>>() {
                    @Override public Observable<ArrayList<Sytaria>> call(ArrayList<Sytaria> sytariaArrayList) {
                        return Observable.create(new SubscribedForumsFetcher(SubscribedForumsRequest.this), Emitter.BackpressureMode.BUFFER);
                    }
                })
                .flatMap(new Func1<ArrayList<Sytaria>, Observable<ArrayList<Sytaria>>>() {
                    @Override public Observable<ArrayList<Sytaria>> call(ArrayList<Sytaria> sytariaArrayList) {
                        return Observable.create(new SytariaSyncer(SubscribedForumsRequest.this), Emitter.BackpressureMode.BUFFER);
                    }
                });
    }
}
