/*
 * Builds the follow-check URL for one user and fetches it with syncGetObject, and
 * FollowCheckResponseHandler turns the reply into the emitted user. The handler reads this
 * action's user and myUid, which are final and set in the constructor.
 */
package app.user.follow;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.OkTkAjaxAction;

import app.util2.AnalyticsHelper;
import app.util.ForumUtils;

import rx.Emitter;
import rx.functions.Action1;

public class FollowUserEmitter implements Action1 {

    public final UserBean user;
    public final String myUid;
    public final FollowUserTask holder;

    public FollowUserEmitter(FollowUserTask task, UserBean user, String myUid) {
        this.holder = task;
        this.user = user;
        this.myUid = myUid;
    }

    @Override
    public void call(Object o) {
        @SuppressWarnings("unchecked") Emitter emitter = (Emitter) o;

        String url = ForumUtils.buildUrl(holder.context, "https://api.forumapp.example/api/user/follow/check");
        // The forum id, the forum user id and the caller's uid are appended in that order as query
        // parameters.
        url = AnalyticsHelper.concatStrStrStr(url, "&fid=", String.valueOf(user.getFid()));
        url = AnalyticsHelper.concatStrStrStr(url, "&uid=", String.valueOf(user.getFuid()));
        url = AnalyticsHelper.concatStrStrStr(url, "&my_uid=", myUid);
        new OkTkAjaxAction(holder.context).syncGetObject(url,
                new FollowCheckResponseHandler(this, emitter));
    }
}
