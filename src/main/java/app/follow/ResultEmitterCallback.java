/*
 * Engine listener that reduces a response to its boolean result field, emits that value and then
 * completes the emitter.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import app.core.ForumMapParser;
import app.network.request.BaseResponseListener;

import java.util.HashMap;

import rx.Emitter;

public class ResultEmitterCallback extends BaseResponseListener {
    public final Emitter emitter;

    public ResultEmitterCallback(DeletePostAction action, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse response) {
        HashMap<String, Object> responseMap = (HashMap<String, Object>) response.getResponse();
        ForumMapParser forumMapParser = new ForumMapParser(responseMap);
        // A missing result key yields ForumMapParser.DEFAULT_BOOLEAN instead of failing.
        emitter.onNext(forumMapParser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN));
        emitter.onCompleted();
    }
}
