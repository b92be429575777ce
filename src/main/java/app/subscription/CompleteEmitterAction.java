/*
 * RxJava action that, when called with an Emitter, completes it at once without emitting any item.
 * It also carries a forum status, a forum id and a saved-session flag for whoever holds the
 * instance.
 */
package app.subscription;

import com.melvodex.base.forum.ForumStatus;

import rx.Emitter;
import rx.functions.Action1;

public final class CompleteEmitterAction implements  Action1 {
  public final ForumStatus forumStatus;
  public final String forumId;
  public final boolean loadSavedSessionOnly;

  public CompleteEmitterAction(ForumStatus forumStatus, String forumId, boolean loadSavedSessionOnly) {
    this.forumStatus = forumStatus;
    this.forumId = forumId;
    this.loadSavedSessionOnly = loadSavedSessionOnly;
  }

  @Override
  public void call(Object e) {
    Emitter emitter = (Emitter) e;
    emitter.onCompleted();
  }
}
