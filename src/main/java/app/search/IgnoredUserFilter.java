/*
 * Rx mapping step that removes users whose display name or user name is in the presenter's
 * exclude-name list.
 */
package app.search;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;
import java.util.List;

import app.util.ForumUtils;
import rx.functions.Func1;

public class IgnoredUserFilter implements Func1 {

    public final UserListFragment presenter;

    public IgnoredUserFilter(UserListFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call(Object o) {
        List<UserBean> source = (List<UserBean>) o;
        // An empty source or an empty exclude list skips filtering and returns the source object
        // itself; otherwise matches are dropped in order, e.g. [a, b, c] with excludes [c] gives
        // [a, b].
        if (!ForumUtils.isCollectionEmpty(source) && !ForumUtils.isCollectionEmpty(presenter.excludeNameList)) {
            List<UserBean> filter = new ArrayList<>();
            for (UserBean user : source) {
                if (!presenter.excludeNameList.contains(user.getForumUserDisplayNameOrUserName()))
                    filter.add(user);
            }
            return filter;
        }
        return source;
    }
}
