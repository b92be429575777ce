/*
 * Performs the last step of the follow-status lookup in MemberListFragment.fetchUsers. It takes
 * the list returned by FollowStatusLoader and, when that list is non-empty, stores it in the held
 * result in place of the loaded users. It then passes that same result object on.
 */
package app.member.list;

import com.melvodex.base.model.UserBean;

import app.util.ForumUtils;
import app.feed.OnlineUsersFetcher;

import java.util.List;

import rx.functions.Func1;

public class ListUpdater implements Func1 {
    public final OnlineUsersFetcher.OnlineUsersResult result;

    public ListUpdater(Func1 func1, OnlineUsersFetcher.OnlineUsersResult oldResult) {
        result = oldResult;
    }

    @Override
    public Object call(Object o) {
        List<UserBean> followedUsers = (List<UserBean>) o;
        // an empty follow status list keeps the loaded users
        if (ForumUtils.isNotEmpty(followedUsers)) {
            result.users = followedUsers;
        }
        return result;
    }
}
