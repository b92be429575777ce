/*
 * Handles the follow-check reply. It parses the returned user, copies the requested user's forum
 * identity onto it, saves a follow record when the result says following, and emits one user
 * before completing. If the reply or its data cannot be parsed, the original requested user is
 * emitted instead, so subscribers get a user either way.
 */
package app.user.follow;

import com.melvodex.base.model.UserBean;

import app.follow.ProfileFollowChecker;
import account.request.HttpClient;
import app.network.request.ApiResponse;
import app.core.ColorUtils;
import app.user.UserBeanParser;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observer;

public class FollowCheckResponseHandler extends HttpClient.ResponseCallback {

    public final FollowUserEmitter request;
    public final Emitter emitter;

    public FollowCheckResponseHandler(FollowUserEmitter request, Emitter emitter) {
        super();
        this.request = request;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(Object response) {
        Observer observer = emitter;
        UserBean user = request.user;
        String myUid = request.myUid;
        ApiResponse apiResponse = ApiResponse.parse(response);
        if (apiResponse != null) {
            JSONObject data = apiResponse.data;
            if (data != null) {
                UserBean bean = UserBeanParser.INSTANCE.parseUserBean(data);
                // If parsing fails, user stays the requested one and is emitted unchanged.
                if (bean != null) {
                    // keep the forum-side identity of the requested user
                    bean.setFid(user.getFid());
                    bean.setFuid(user.getFuid());
                    bean.setForumAvatarUrl(user.getForumAvatarUrl());
                    bean.setForumUsername(user.getForumUsername());
                    bean.setForumUserDisplayName(user.getForumUserDisplayName());
                    // Only a positive follow is saved, keyed by the forum id and the caller's uid
                    // converted with ColorUtils.parseInt.
                    if (bean.isFollowing()) {
                        ProfileFollowChecker.saveFollowing(bean.getFid(), ColorUtils.parseInt(myUid), bean);
                    }
                    // From here on the parsed bean, now holding the forum fields, replaces the
                    // requested user as the emitted item.
                    user = bean;
                }
            }
        }
        observer.onNext(user);
        emitter.onCompleted();
    }
}
