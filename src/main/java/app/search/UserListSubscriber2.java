/*
 * Replaces the presenter's user adapter items with each emitted user list and redraws the whole
 * list.
 */
package app.search;

import com.melvodex.base.model.UserBean;

import java.util.List;

import app.util.ForumUtils;
import rx.Subscriber;

public class UserListSubscriber2 extends Subscriber {

    public final UserListFragment presenter;

    public UserListSubscriber2(UserListFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        List<UserBean> userList = (List<UserBean>) o;
        // Items are cleared first, so an empty or null emission leaves the list empty instead of
        // keeping old rows.
        presenter.userAdapter.getItems().clear();
        if (ForumUtils.isNotEmpty(userList)) {
            presenter.userAdapter.getItems().addAll(userList);
        }
        presenter.userAdapter.notifyDataSetChanged();
    }
}
