/*
 * Emits the raw update-password engine response once and completes, so the subscriber reads
 * success and any error message from it.
 */
package app.account.credentials;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import rx.Emitter;

public class UpdatePasswordCallback extends BaseResponseListener {
  public final Emitter emitter;

  public UpdatePasswordCallback(final UpdatePasswordAction action, final Emitter emitter) {
    this.emitter = emitter;
  }

  @Override public void onResult(final EngineResponse response) {
    emitter.onNext(response);
    emitter.onCompleted();
  }
}
