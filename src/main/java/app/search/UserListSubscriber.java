/*
 * Hands a user search result to UserListFragment.updateUserList, passing null when the stream
 * fails.
 */
package app.search;

import com.melvodex.base.model.UserBean;

import java.util.List;

import rx.Subscriber;

public class UserListSubscriber extends Subscriber {
  public final UserListFragment fragment;

  public UserListSubscriber(UserListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCompleted() {

  }

  @Override
  public void onError(Throwable e) {
    // An error is reported as a null list; the exception itself is not passed on.
    UserListFragment.updateUserList(fragment, null);
  }

  @Override
  public void onNext(Object o) {
    List<UserBean> users = (List<UserBean>) o;
    UserListFragment.updateUserList(fragment, users);
  }
}
