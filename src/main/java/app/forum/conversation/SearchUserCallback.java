/*
 * Converts the search reply with MentionSuggestionCallback.toFetchResult and emits the result. If
 * conversion throws, nothing is emitted, but completion is still sent, so subscribers can finish
 * with no item.
 */
package app.forum.conversation;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import rx.Emitter;

public class SearchUserCallback extends BaseResponseListener {
  public final SearchUserAction searchUserAction;
  public final Emitter emitter;

  public SearchUserCallback(final SearchUserAction action, final Emitter emitter) {
    this.searchUserAction = action;
    this.emitter = emitter;
  }

  @Override public void onResult(final EngineResponse response) {
    try {
      Object result = MentionSuggestionCallback.toFetchResult(searchUserAction.owner, response);
      emitter.onNext(result);
    } catch (Exception e) {
    }
    emitter.onCompleted();
  }
}
