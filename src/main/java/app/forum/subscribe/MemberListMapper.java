/*
 * Rx map step that narrows a successful, non-empty OnlineUsersResult to the users whose online
 * flag is set. Failed or empty results pass through unchanged.
 */
package app.forum.subscribe;

import com.melvodex.base.model.UserBean;

import app.feed.OnlineUsersFetcher;
import app.util.ForumUtils;

import java.util.ArrayList;

import rx.functions.Func1;

public class MemberListMapper implements Func1<OnlineUsersFetcher.OnlineUsersResult, OnlineUsersFetcher.OnlineUsersResult> {

    public MemberListMapper(ApproveUserRequest repository) {
    }

    @Override
    public OnlineUsersFetcher.OnlineUsersResult call(OnlineUsersFetcher.OnlineUsersResult result) {
        // The replacement carries only success and users, so errorMessage and resultReason are not
        // copied. For example, five users of whom two are online become a result with those two.
        if (result.success && ForumUtils.isNotEmpty(result.users)) {
            //  Filter only online users.
            ArrayList<UserBean> onlineUsers = new ArrayList<UserBean>();
            for (UserBean user : result.users) {
                if (user.isOnline()) {
                    onlineUsers.add(user);
                }
            }
            // A new result object is returned rather than the input being changed.
            OnlineUsersFetcher.OnlineUsersResult wrappedResult = new OnlineUsersFetcher.OnlineUsersResult();
            wrappedResult.success = true;
            wrappedResult.users = new ArrayList<>(onlineUsers);
            return wrappedResult;
        }
        return result;
    }
}
