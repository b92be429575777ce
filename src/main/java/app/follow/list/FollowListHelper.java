/*
 * Keeps the application context used to build follow-list requests and defines the callback
 * through which each list load reports its users.
 */
package app.follow.list;

import android.content.Context;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;

import app.constants.UserSession;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowListHelper {

    public Context context;

    /**
     * Holds the application context rather than the activity, so a helper that outlives the screen
     * does not keep the activity.
     */
    public FollowListHelper(Context context) {
        this.context = context.getApplicationContext();
    }
    /**
     * Stores a non-empty list in the local follow-user table only when it belongs to the signed-in
     * account, then passes it to a non-null callback, even when empty.
     */
    public static void saveFollowers(final int targetAuid, final FollowListCallback callback, ArrayList<UserBean> users) {
        List<UserBean> followUsers = users;
        if (!ForumUtils.isCollectionEmpty(followUsers) && targetAuid == UserSession.getInstance().getAuid()) {
            TkForumDaoCore.getFollowUserDao().followUsers(users);
        }
        if (callback != null) {
            callback.onFollowListLoaded(followUsers);
        }
    }

    public interface FollowListCallback {
        public void onFollowListLoaded(List<UserBean> datas);
    }
}
