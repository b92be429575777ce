/*
 * Reads an engine response to an emotion vote and emits one EmotionParams, then completes,
 * whatever the reply's shape. If result is a map with a refresh entry, first comes from that
 * entry's emotion_type. If result is false, second comes from result_text. Any other shape emits
 * the params unchanged.
 */
package app.feed;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import rx.Emitter;

import app.core.ForumMapParser;
import app.network.request.BaseResponseListener;

public class EmotionListCallback extends BaseResponseListener {
    public final Emitter emitter;

    public EmotionListCallback(EmotionVoteRequest voteRequest, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResult(final EngineResponse response) {
        EmotionVoteRequest.EmotionParams params = new EmotionVoteRequest.EmotionParams();

        // Responses that are not maps skip parsing entirely but still emit.
        if (response.getResponse() instanceof HashMap) {
            HashMap<String, Object> hashMap = (HashMap) response.getResponse();
            ForumMapParser parser = new ForumMapParser(hashMap);
            Object result = parser.getObject("result");

            if (result instanceof HashMap) {
                ForumMapParser resultParser = new ForumMapParser((HashMap<String, Object>) result);
                resultParser.getBoolean("highlight", ForumMapParser.DEFAULT_BOOLEAN).booleanValue();
                resultParser.getInt("total", ForumMapParser.DEFAULT_INTEGER).intValue();
                // The refresh value is expected to be a map, since it is cast to one before being
                // read.
                if (resultParser.map != null && resultParser.map.containsKey("refresh")) {
                    ForumMapParser refreshParser = new ForumMapParser((HashMap<String, Object>) (HashMap) resultParser.getObject("refresh"));
                    refreshParser.getInt("total", ForumMapParser.DEFAULT_INTEGER).intValue();
                    // A missing emotion_type gives an empty string.
                    params.first = refreshParser.getString("emotion_type", "");
                }
            } else if (result instanceof Boolean && !((Boolean) result).booleanValue()) {
                // Only an explicit false result reads result_text; a true boolean adds nothing.
                params.second = parser.getString("result_text", "");
            }
        }
        emitter.onNext(params);
        emitter.onCompleted();
    }
}
