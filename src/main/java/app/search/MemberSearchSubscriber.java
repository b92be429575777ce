/*
 * Hands a loaded forum status to the member-picker activity held by the loader and refreshes its
 * member list, or reports a load failure to that activity.
 */
package app.search;

import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;
import com.melvodex.base.forum.ForumStatus;

import rx.Subscriber;

public class MemberSearchSubscriber extends Subscriber {
  public final GroupSelectMemberToMessageActivity.ForumStatusLoader owner;

  public MemberSearchSubscriber(GroupSelectMemberToMessageActivity.ForumStatusLoader owner) {
    this.owner = owner;
  }

  @Override
  public void onCompleted() {

  }

  @Override
  public void onError(Throwable e) {
    GroupSelectMemberToMessageActivity.onLoadError(owner.activity);
  }

  @Override
  public void onNext(Object fs) {
    // refreshMembers runs only after the status has been stored.
    GroupSelectMemberToMessageActivity.setForumStatus(owner.activity, ((ForumStatus)fs));
    owner.activity.refreshMembers();
  }
}
