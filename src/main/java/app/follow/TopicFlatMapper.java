/*
 * Func1 for flatMap that turns an engine response into an Observable; on the io scheduler, that
 * Observable parses the response into a non-announcement Topic through TopicEmitAction.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TopicFlatMapper implements Func1 {
    public final QuoteSender requester;

    public TopicFlatMapper(QuoteSender owner) {
        this.requester = owner;
    }

    @Override
    public Object call(Object o) {
        EngineResponse response = (EngineResponse) o;
        return Observable.create(new TopicEmitAction(this, response), Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }
}
