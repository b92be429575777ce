/*
 * Rx mapping step that drops every user from a user list whose display name (or user name) appears
 * in the presenter's exclude-name list.
 */
package app.search;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;
import java.util.List;

import app.util.ForumUtils;
import rx.functions.Func1;

public class ExcludedUserFilter implements Func1 {

    public final UserListFragment presenter;

    public ExcludedUserFilter(UserListFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call(Object o) {
        List<UserBean> source = (List<UserBean>) o;
        // If either list is empty, the input list object is returned unchanged; otherwise a new
        // list keeps the original order minus matches, e.g. [a, b, c] with excludes [b] gives [a,
        // c].
        if (!ForumUtils.isCollectionEmpty(presenter.excludeNameList) && !ForumUtils.isCollectionEmpty(source)) {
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
