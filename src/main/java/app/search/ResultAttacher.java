/*
 * Rx mapping step that stores a user list into a shared online-users result object and emits that
 * same object.
 */
package app.search;

import com.melvodex.base.model.UserBean;

import java.util.List;

import app.feed.OnlineUsersFetcher;
import rx.functions.Func1;

public class ResultAttacher implements Func1 {

    public final OnlineUsersFetcher.OnlineUsersResult result;

    /**
     * The request function argument is not kept; only the result holder is stored, and each call
     * overwrites its users field.
     */
    public ResultAttacher(SearchRequestFunc requestFunc, OnlineUsersFetcher.OnlineUsersResult onlineUsersResult) {
        result = onlineUsersResult;
    }

    @Override
    public Object call(Object o) {
        List<UserBean> userList = (List<UserBean>) o;
        result.users = userList;
        return result;
    }
}
