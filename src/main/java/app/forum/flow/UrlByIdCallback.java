/*
 * Bridges a MelvodexEngine response listener to an Rx Emitter: onResult turns a get_url_by_id
 * reply into one string and always emits exactly one value before completing.
 */
package app.forum.flow;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import java.util.HashMap;

import rx.Emitter;

/**
 * Emits the "url" of a get_url_by_id reply, or "" when the call failed or sent no url, then
 * completes.
 */
public class UrlByIdCallback extends BaseResponseListener {
    public final Object owner;
    public final Emitter<String> emitter;

    public UrlByIdCallback(Object owner, Emitter<String> emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse response) {
        String url = "";
        // Only a HashMap reply is read; a reply of any other Map type also yields the empty
        // string.
        if (response != null && response.isSuccess() && response.getResponse() instanceof HashMap) {
            Object value = ((HashMap) response.getResponse()).get("url");
            if (value instanceof byte[]) {
                // Bytes are decoded with the platform default charset; any other non-null value is
                // turned into text with toString.
                url = new String((byte[]) value);
            } else if (value != null) {
                url = value.toString();
            }
        }
        emitter.onNext(url);
        emitter.onCompleted();
    }
}
