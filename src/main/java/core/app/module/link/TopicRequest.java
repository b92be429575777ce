/*
 * fetch returns a cold Observable: nothing runs until subscription, and each subscriber causes its
 * own cache lookup and engine call. Exactly one response is emitted, followed by completion. That
 * response is either the engine's result or a built unsuccessful one, and both pass through
 * withLink. BUFFER backpressure holds the single item until the subscriber asks for it.
 */
package core.app.module.link;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.ForumStatusManager;
import app.network.request.BaseResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.Observable;

/**
 * Asks the forum with the given id what a link of its own points at (get_id_by_url: forum, topic
 * or post ids). A forum not in the cache gives an unsuccessful response. The answer also holds the
 * link ("url") and the forum ("melvodex_forum_id"), for FeedHelper.openActionTarget.
 */
public class TopicRequest {

    public static Observable<EngineResponse> fetch(Context context, String url, int forumId) {
        // The engine is given the application context, so it does not keep a short-lived caller
        // such as an activity.
        final Context appContext = context.getApplicationContext();
        return Observable.create(emitter -> {
            ForumStatus forumStatus = ForumStatusManager.obtainCache(forumId);
            if (forumStatus == null) {
                EngineResponse response = new EngineResponse();
                response.setSuccess(false);
                response.setMethod("get_id_by_url");
                emitter.onNext(withLink(response, url, forumId));
                emitter.onCompleted();
                return;
            }
            // The emitter is completed inside the engine's result callback, so the Observable ends
            // only when the async call answers.
            MelvodexEngine engine = new MelvodexEngine(new BaseResponseListener() {
                @Override
                public void onResult(EngineResponse response) {
                    emitter.onNext(withLink(response, url, forumId));
                    emitter.onCompleted();
                }
            }, forumStatus, appContext, null);
            ArrayList<Object> params = new ArrayList<>();
            params.add(url);
            engine.callAsync("get_id_by_url", params);
        }, Emitter.BackpressureMode.BUFFER);
    }

    static EngineResponse withLink(EngineResponse response, String url, int forumId) {
        // The answer is copied into a new map, so adding keys leaves the engine's own map
        // unchanged. A response that is not a Map, including null, is replaced by an empty map.
        // For example, a map with one key comes back with three keys: that one, "url" and
        // "melvodex_forum_id".
        HashMap answer = response.getResponse() instanceof Map ? new HashMap((Map) response.getResponse()) : new HashMap();
        answer.put("url", url);
        // forumId is stored boxed as an Integer, while UrlRequest keeps forum ids as strings.
        answer.put("melvodex_forum_id", forumId);
        response.setResponse(answer);
        return response;
    }
}
