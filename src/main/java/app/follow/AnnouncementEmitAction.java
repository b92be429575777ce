/*
 * Observable source that, when subscribed, passes the stored engine response and the subscriber's
 * emitter to QuoteSender.emitTopic with the announcement flag true, so the parsed topic is marked
 * as an announcement.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.functions.Action1;

public class AnnouncementEmitAction implements Action1 {
    public final QuoteSender owner;
    public final EngineResponse response;

    public AnnouncementEmitAction(QuoteSender owner, EngineResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        QuoteSender.emitTopic(this.owner, this.response, emitter, true);
    }
}
