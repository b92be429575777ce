/*
 * Emits the result of one blocking MemberListLoader.load call, then completes. The loading
 * therefore runs on whatever scheduler the observable is subscribed on.
 */
package com.syledor.tapatalkpro.directory.message;

import rx.Emitter;
import rx.functions.Action1;

import java.util.ArrayList;

/** Emits the member groups the loader builds, once. */
public class MemberListObservable implements Action1<Emitter<ArrayList<Object>>> {

    public final MemberListLoader loader;

    public MemberListObservable(MemberListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void call(Emitter<ArrayList<Object>> emitter) {
        emitter.onNext(loader.load());
        emitter.onCompleted();
    }
}
