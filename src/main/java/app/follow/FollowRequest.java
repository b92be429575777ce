/*
 * All public follow and unfollow variants end in send, which builds the request parameters at
 * subscribe time, posts them and maps the reply through toResult. Variants that take only a uid
 * send no target_au_id, while the UserBean variants pass the user's auid. Only follows send a
 * username; unfollows pass null, so it is left out. Each subscription makes one post and emits one
 * ParseResult before completing, and a failed answer is reported through that result rather than
 * onError.
 */
package app.follow;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import account.request.HttpClient;
import app.award.ParseResult;
import app.network.request.ApiResponse;
import app.util2.AnalyticsHelper;
import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Follows or unfollows a user of a forum through the backend (api/user/follow, api/user/unfollow).
 * The user is named by forum user id (uid) and, when known, app account id (target_au_id). Each
 * call emits one ParseResult: complete when the server agreed, text = its message otherwise.
 */
public class FollowRequest {

    static final String FOLLOW_URL = "https://api.forumhub.example/api/user/follow";
    static final String UNFOLLOW_URL = "https://api.forumhub.example/api/user/unfollow";

    public final Context context;
    public final MelvodexForum forum;

    public FollowRequest(Context context, MelvodexForum forum) {
        this.context = context;
        this.forum = forum;
    }

    public Observable<ParseResult> follow(String fuid, String username, boolean fromProfile) {
        return send(FOLLOW_URL, fuid, 0, username);
    }

    public Observable<ParseResult> follow(int fuid, String username, boolean fromProfile) {
        return follow(String.valueOf(fuid), username, fromProfile);
    }

    public Observable<ParseResult> follow(UserBean user, boolean fromProfile) {
        return send(FOLLOW_URL, String.valueOf(user.getFuid()), user.getAuid(), user.getForumUserDisplayNameOrUserName());
    }

    public Observable<ParseResult> followUser(UserBean user, boolean fromProfile) {
        return follow(user, fromProfile);
    }

    public Observable<ParseResult> updateFollowing(int fuid, String username, boolean unfollow) {
        // unfollow true removes the follow; false follows with fromProfile true.
        return unfollow ? unfollow(String.valueOf(fuid)) : follow(String.valueOf(fuid), username, true);
    }

    public Observable<ParseResult> unfollow(String fuid) {
        return send(UNFOLLOW_URL, fuid, 0, null);
    }

    public Observable<ParseResult> unfollow(int fuid) {
        return unfollow(String.valueOf(fuid));
    }

    public Observable<ParseResult> unfollow(UserBean user) {
        return send(UNFOLLOW_URL, String.valueOf(user.getFuid()), user.getAuid(), null);
    }

    public Observable<ParseResult> unfollowUser(UserBean user) {
        return unfollow(user);
    }

    Observable<ParseResult> send(final String url, final String fuid, final int auid, final String username) {
        return Observable.create(new Action1<Emitter<ParseResult>>() {
            @Override
            public void call(final Emitter<ParseResult> emitter) {
                // Built inside the subscribe body, so each subscription reads the current
                // configuration map and forum.
                HashMap<String, Object> params = AnalyticsHelper.loadConfigMap(context, true, true);
                if (forum != null) {
                    params.put("fid", forum.getId());
                }
                // uid is left out for a null, empty or "0" id, so follow(0, ...) sends no uid at
                // all.
                if (fuid != null && fuid.length() > 0 && !"0".equals(fuid)) {
                    params.put("uid", fuid);
                }
                // auid 0, as passed by the id-only variants, leaves out target_au_id.
                if (auid > 0) {
                    params.put("target_au_id", auid);
                }
                if (username != null) {
                    params.put("username", username);
                }
                // The post takes string values, so null values are dropped and all others use
                // toString; fid 12 goes out as "12".
                HashMap<String, String> stringParams = new HashMap<>();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        stringParams.put(entry.getKey(), entry.getValue().toString());
                    }
                }
                new OkTkAjaxAction(context).syncPostObject(url, stringParams, new HttpClient.Callback<Object>() {
                    @Override
                    public void onResponse(Object result) {
                        // One reply gives exactly one result and then completion.
                        emitter.onNext(toResult(result));
                        emitter.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /** complete only for a successful answer; otherwise text carries the server's message. */
    static ParseResult toResult(Object raw) {
        ParseResult result = new ParseResult();
        // A JSONObject or null is parsed as it is. Any other reply, such as a string body, is
        // parsed as its toString.
        ApiResponse response = ApiResponse.parse(raw instanceof JSONObject || raw == null ? raw : raw.toString());
        // A reply that ApiResponse cannot parse gives complete false and null text.
        result.complete = response != null && response.success;
        result.text = response == null ? null : response.description;
        return result;
    }
}
