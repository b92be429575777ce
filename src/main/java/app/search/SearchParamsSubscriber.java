/*
 * Receives the engine's reply to the search call and forwards its HashMap body to the Rx emitter
 * as one value, then completes. A null response emits nothing and leaves the emitter open. The
 * action passed in is not stored.
 */
package app.search;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import app.network.request.BaseResponseListener;
import rx.Emitter;

/**
 * Passes the reply of the "search" call to the emitter and completes it.
 */
public class SearchParamsSubscriber extends BaseResponseListener<HashMap> {
    public final Emitter emitter;

    public SearchParamsSubscriber(SearchParamsAction action, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse<HashMap> response) {
        if (response != null) {
            // The body itself may be null, and it is forwarded as it is.
            emitter.onNext(response.getResponse());
            emitter.onCompleted();
        }
    }
}
