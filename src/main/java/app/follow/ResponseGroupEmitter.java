/*
 * Adapts an emitter callback to QuoteSender.emitTopic: on subscription it hands over the held
 * response and the subscriber's Emitter, with the last flag false, so the parsing and error path
 * live in QuoteSender.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Parses a held thread response (get_thread_by_post, get_thread_by_unread) into a Topic, or emits
 * an error.
 */
public class ResponseGroupEmitter implements Action1 {
    public final QuoteSender owner;
    public final EngineResponse response;

    public ResponseGroupEmitter(QuoteSender owner, EngineResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void call(Object o) {
        // The raw Object is the Emitter passed in by Observable.create; any other argument fails
        // the cast.
        QuoteSender.emitTopic(this.owner, this.response, (Emitter) o, false);
    }
}
