/*
 * Forwards an engine response map to an Rx emitter as one value followed by completion.
 */
package app.search;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import app.network.request.BaseResponseListener;
import rx.Emitter;

public class SearchResponseCallback extends BaseResponseListener<HashMap> {
  public final Emitter emitter;

  public SearchResponseCallback(SearchRequestAction action, Emitter emitter) {
    this.emitter = emitter;
  }

  @Override
  public void onResult(EngineResponse<HashMap> callback) {
    // A null response object emits nothing at all: no value, no completion and no error.
    if (callback != null) {
      emitter.onNext(callback.getResponse());
      emitter.onCompleted();
    }
  }
}
