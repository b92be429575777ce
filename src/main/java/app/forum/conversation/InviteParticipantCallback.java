/*
 * Forwards the raw invite-participant engine response to the emitter once and then completes,
 * leaving success and error checks to the subscriber.
 */
package app.forum.conversation;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import rx.Emitter;

public class InviteParticipantCallback extends BaseResponseListener {
  public final Emitter emitter;

  public InviteParticipantCallback(final InviteParticipantAction action, final Emitter emitter) {
    this.emitter = emitter;
  }

  @Override public void onResult(final EngineResponse response) {
    emitter.onNext(response);
    emitter.onCompleted();
  }
}
