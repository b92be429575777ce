/*
 * Engine listener that hands one search response map to an Rx emitter and then completes it. The
 * SearchTopicAction argument is not stored. A null response triggers neither onNext nor
 * onCompleted.
 */
package app.search;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import rx.Emitter;

import app.network.request.BaseResponseListener;

public class SearchResponseSubscriber extends BaseResponseListener<HashMap> {
    public final Emitter emitter;

    public SearchResponseSubscriber(SearchTopicAction searchTopicAction, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse<HashMap> response) {
        if (response != null) {
            emitter.onNext(response.getResponse());
            emitter.onCompleted();
        }

    }
}
