/*
 * Rx mapping step that turns a user list into the result of a follow-status lookup for the
 * presenter's forum.
 */
package app.search;

import com.melvodex.base.model.UserBean;

import java.util.List;

import app.follow.FollowStatusLoader;
import rx.functions.Func1;

public class FollowStatusMapper implements Func1 {

    public final UserListFragment presenter;

    public FollowStatusMapper(UserListFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call(Object o) {
        List<UserBean> users = (List<UserBean>) o;
        String uid = null;
        // The current user id is passed only when the forum session is logged in; a guest session
        // passes null as the uid.
        if (presenter.forumStatus.isLogin()) {
            uid = presenter.forumStatus.getUserId();
        }

        return new FollowStatusLoader(presenter.activity)
                .getFollowStatus(users, presenter.forumStatus.getForumId(), uid);
    }
}
