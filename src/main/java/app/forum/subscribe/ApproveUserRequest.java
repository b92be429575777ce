/*
 * Holds the application context and forum status that the moderator request classes in this
 * package share through their repository field. approveUser wraps the m_approve_user call in an
 * Observable. The parameters are built at once, but the synchronous engine call runs only when the
 * Observable is subscribed, on the subscribing thread. parseUsers turns a member-list reply into
 * UserBean objects. The member-list and inactive-user callbacks call it with their own engine
 * replies.
 */
package app.forum.subscribe;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.ForumMapParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class ApproveUserRequest {

    public Context context;
    public ForumStatus forumStatus;

    /**
     * The application context is preferred so the stored reference outlives any single Activity.
     * If getApplicationContext returns null, the given context is kept instead.
     */
    public ApproveUserRequest(Context ctx, ForumStatus forum) {
        context = ctx.getApplicationContext();
        if (context == null) {
            context = ctx;
        }
        forumStatus = forum;
    }

    /**
     * Generic reply holder. result and resultText carry the server's outcome, loginMod tells
     * whether the caller is logged in as a moderator, and data holds the typed payload, which
     * stays null when callbacks skip it.
     */
    public static class ApproveUserResponse<T> {

        public ApproveUserResponse(boolean loginMod) {
            this.loginMod = loginMod;
        }

        public boolean result;
        public String resultText;
        public boolean loginMod;
        public T data;
    }

    /**
     * Parameters are sent in the order uid, userName, action code. The code is 1 to approve and 2
     * otherwise, so approveUser(42, "bob", false) sends [42, "bob", 2].
     */
    public Observable<ApproveUserResponse<Boolean>> approveUser(final int uid, String userName, boolean isApprove) {
        final ArrayList params = new ArrayList();
        params.add(uid);
        params.add(userName);
        params.add(isApprove ? 1 : 2);
        // BUFFER mode keeps the single emitted response until the subscriber requests it.
        Observable<ApproveUserResponse<Boolean>> observable = Observable.create(new Action1<Emitter<ApproveUserResponse<Boolean>>>() {
            @Override public void call(Emitter<ApproveUserResponse<Boolean>> emitter) {

                // The anonymous action is passed as the callback's owner, and the reply is emitted
                // through emitter.
                MelvodexEngine melvodexEngine = new MelvodexEngine(new ApproveUserCallback(this, emitter), forumStatus, context, null);
                melvodexEngine.callSync("m_approve_user", params);
            }
        }, Emitter.BackpressureMode.BUFFER);

        return observable;

    }

    /**
     * Never returns null. A reply with no map, no list key, or an empty list yields an empty list.
     * Each list element must be a HashMap, or the cast fails.
     */
    public final List<UserBean> parseUsers(EngineResponse response) {
        List<UserBean> userList = new ArrayList<>();
        HashMap responseMap = (HashMap) response.getResponse();
        if (responseMap != null) {
            ForumMapParser readParser = new ForumMapParser(responseMap);
            if (responseMap.containsKey("member_count")) {
                int total = readParser.getInt("member_count", ForumMapParser.DEFAULT_INTEGER);
            }

            if (responseMap.containsKey("list")) {
                Object members[] = (Object[]) responseMap.get("list");
                if (members != null && members.length > 0) {
                    for (int i = 0; i < members.length; i++) {
                        HashMap memberMap = (HashMap) members[i];
                        ForumMapParser userParser = new ForumMapParser(memberMap);
                        UserBean userBean = new UserBean();
                        // fid is set only when a forum status is present. Otherwise it is left
                        // untouched.
                        if (forumStatus != null) {
                            userBean.setFid(forumStatus.getId());
                        }
                        userBean.setFuid(userParser.getInt("user_id", ForumMapParser.DEFAULT_INTEGER));
                        userBean.setForumAvatarUrl(userParser.getString("icon_url", ""));
                        userBean.setForumUsername(userParser.getString("user_name", ""));
                        // Activity text comes from current_activity, or else from current_action.
                        // Only when neither key exists but last_activity_time does is an int read
                        // from the timestamp key.
                        if (memberMap.containsKey("current_activity")) {
                            userBean.setLastActivity(userParser.getString("current_activity", ""));
                        } else if (memberMap.containsKey("current_action")) {
                            userBean.setLastActivity(userParser.getString("current_action", ""));
                        } else if (memberMap.containsKey("last_activity_time")) {
                            userBean.setLastActivityTimestamp(userParser.getInt("timestamp", ForumMapParser.DEFAULT_INTEGER).intValue());
                        }
                        userBean.setOnline(userParser.getBoolean("is_online", ForumMapParser.DEFAULT_BOOLEAN));
                        userBean.setEmail(userParser.getString("email", ""));
                        // last_activity_time is cast straight to Date, so the reply must carry a
                        // date value there or omit the key, which gives null.
                        userBean.setLastActivityTime((Date) memberMap.get("last_activity_time"));
                        // Users without user_type get the identity "normal".
                        userBean.setUserIdentity(userParser.getString("user_type", "normal"));
                        userList.add(userBean);
                    }
                }
            }

        }

        return userList;
    }
}
