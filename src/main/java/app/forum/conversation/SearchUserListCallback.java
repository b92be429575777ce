/*
 * Parses the search reply into a user list with the owner's parseUserList, emits it and then
 * completes. A parse failure emits null rather than an error, so subscribers must handle a null
 * list.
 */
package app.forum.conversation;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import java.util.ArrayList;

import rx.Emitter;

public class SearchUserListCallback extends BaseResponseListener {
  public final SearchUserListAction searchUsersAction;
  public final Emitter emitter;

  public SearchUserListCallback(final SearchUserListAction action, final Emitter emitter) {
    this.searchUsersAction = action;
    this.emitter = emitter;
  }

  @Override public void onResult(final EngineResponse response) {
    ArrayList userBeans = null;

    try {
      userBeans = searchUsersAction.owner.parseUserList(response);
    } catch (Exception e) {
    }
    emitter.onNext(userBeans);
    emitter.onCompleted();
  }
}
