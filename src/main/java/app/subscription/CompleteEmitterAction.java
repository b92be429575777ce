package app.subscription;

import com.melvodex.base.forum.ForumStatus;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Only completes the emitter, with no item. The three stored fields are not read by call.
 */
public final class CompleteEmitterAction implements  Action1 {
  public final ForumStatus forumStatus;
  public final String hasUnread;
  public final boolean checkGroupManager;

  public CompleteEmitterAction(ForumStatus forumStatus, String hasUnread, boolean checkGroupManager) {
    this.forumStatus = forumStatus;
    this.hasUnread = hasUnread;
    this.checkGroupManager = checkGroupManager;
  }

  @Override
  public void call(Object e) {
    // The argument must be an rx Emitter, or the cast throws.
    Emitter emitter = (Emitter) e;
    emitter.onCompleted();
  }
}
