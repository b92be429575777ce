/*
 * Used as a flatMap step after the unread-page request: call wraps each engine response in a
 * ResponseGroupEmitter observable.
 */
package app.thread.api;

import com.melvodex.base.network.engine.EngineResponse;

import app.follow.QuoteSender;
import app.follow.ResponseGroupEmitter;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Maps a get_thread_by_unread response to a one-Topic observable parsed on the io scheduler.
 */
public class UnreadTopicMapper implements Func1 {
    public final QuoteSender requester;

    public UnreadTopicMapper(QuoteSender requester) {
        this.requester = requester;
    }

    @Override
    public Object call(Object o) {
        // BUFFER holds emitted values until the subscriber requests them. subscribeOn(io) runs the
        // parsing off the calling thread.
        return Observable.create(new ResponseGroupEmitter(requester, (EngineResponse) o), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io());
    }
}
