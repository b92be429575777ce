/*
 * Observable source that, when subscribed, parses the stored engine response through
 * QuoteSender.emitTopic, using the mapper's requester and the announcement flag false.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.functions.Action1;

public class TopicEmitAction implements Action1 {
    public final TopicFlatMapper mapper;
    public final EngineResponse response;

    public TopicEmitAction(TopicFlatMapper owner, EngineResponse response) {
        this.mapper = owner;
        this.response = response;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        QuoteSender.emitTopic(this.mapper.requester, this.response, emitter, false);
    }
}
