/*
 * Rx subscribe action for the unread-page request. call receives the Emitter from
 * Observable.create and builds an engine whose EmitterCallback passes the answer to that emitter.
 * It then posts the parameters through the JSON plugin, so every subscription sends a new request.
 */
package app.thread.api;

import com.melvodex.base.network.engine.MelvodexEngine;

import app.follow.EmitterCallback;
import app.follow.QuoteSender;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

/**
 * On subscribe, requests the page holding the first unread post of topicId (get_thread_by_unread,
 * JSON) and emits the raw response.
 */
public class UnreadPageRequest implements Action1 {
    public final QuoteSender requester;
    public final String topicId;
    public final int perPage;

    public UnreadPageRequest(QuoteSender requester, String topicId, int perPage) {
        this.requester = requester;
        this.topicId = topicId;
        this.perPage = perPage;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        MelvodexEngine melvodexEngine = new MelvodexEngine(new EmitterCallback(requester, emitter),
                requester.forumStatus, requester.context, null);
        // A LinkedHashMap keeps topicId, perPage and returnHtml in insertion order.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("topicId", topicId);
        params.put("perPage", perPage);
        // returnHtml is sent only for forums that support BBCode; otherwise the key is absent.
        if (requester.forumStatus.isSupportBBCode()) {
            params.put("returnHtml", true);
        }
        melvodexEngine.callAsyncWithPlugin("get_thread_by_unread", params, null, MelvodexEngine.PluginType.JSON);
    }
}
