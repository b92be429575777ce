/*
 * Rx mapping step that picks the user list for a mode string. Three group and conversation-invite
 * modes query the stored follow relations, and any other mode falls back to the presenter's
 * in-memory list.
 */
package app.search;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;

import java.util.List;

import rx.functions.Func1;

public class FollowingListLoader implements Func1 {

    public final UserListFragment presenter;

    public FollowingListLoader(UserListFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call(Object o) {
        List<UserBean> userList;
        String mode = (String) o;

        switch (mode) {
            case "group_home_page":
            case "group_pm":
            case "conv_invite":
                // Both ids come from the presenter's forum status, and the query returns the users
                // followed by that user in that forum.
                int forumId = presenter.forumStatus.getId();
                int userId = presenter.forumStatus.melvodexForum.getUserIdInt();
                userList = TkForumDaoCore.getFollowRelationDao()
                        .getFollowingInForum(forumId, userId);
                break;
            // Any other mode returns the presenter's current list object itself, without copying
            // it.
            default:
                userList = presenter.userList;
        }

        return userList;
    }
}
