package core.app.module.link;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.ForumStatusManager;
import app.network.request.BaseResponseListener;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;

/**
 * Asks the forum with the given id what a link of its own points at (get_id_by_url: forum, topic
 * or post ids). A forum not in the cache gives an unsuccessful response.
 */
public class TopicRequest {

    public static Observable<EngineResponse> fetch(Context context, String url, int forumId) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(emitter -> {
            ForumStatus forumStatus = ForumStatusManager.obtainCache(forumId);
            if (forumStatus == null) {
                EngineResponse response = new EngineResponse();
                response.setSuccess(false);
                response.setMethod("get_id_by_url");
                emitter.onNext(response);
                emitter.onCompleted();
                return;
            }
            MelvodexEngine engine = new MelvodexEngine(new BaseResponseListener() {
                @Override
                public void onResult(EngineResponse response) {
                    emitter.onNext(response);
                    emitter.onCompleted();
                }
            }, forumStatus, appContext, null);
            ArrayList<Object> params = new ArrayList<>();
            params.add(url);
            engine.callAsync("get_id_by_url", params);
        }, Emitter.BackpressureMode.BUFFER);
    }
}
