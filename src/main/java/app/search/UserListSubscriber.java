package app.search;

import com.melvodex.base.model.UserBean;

import java.util.List;

import rx.Subscriber;

/**
 * Passes search results to the fragment. On an error it passes null instead of a list.
 */
public class UserListSubscriber extends Subscriber {
  public final UserListFragment adapter;

  public UserListSubscriber(UserListFragment adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onCompleted() {

  }

  @Override
  public void onError(Throwable e) {
    UserListFragment.updateUserList(adapter, null);
  }

  @Override
  public void onNext(Object o) {
    List<UserBean> users = (List<UserBean>) o;
    UserListFragment.updateUserList(adapter, users);
  }
}
