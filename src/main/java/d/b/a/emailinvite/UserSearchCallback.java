/*
 * Turns the email search response into a list of UserBean objects and emits it once on the Emitter
 * that UserSearchAction passed in.
 */
package d.b.a.emailinvite;

import com.melvodex.base.model.UserBean;

import account.request.HttpClient;
import app.network.request.ApiResponse;
import app.core.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Emitter;

public class UserSearchCallback extends HttpClient.ResponseCallback {
    public final UserSearchAction searchAction;
    public final Emitter emitter;

    public UserSearchCallback(UserSearchAction searchAction, Emitter emitter) {
        this.searchAction = searchAction;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(Object responseObject) {
        ApiResponse response = ApiResponse.parse(responseObject);
        // A missing or failed response, or one without data, skips to the empty list emitted at
        // the end.
        if (response != null && response.success) {
            JSONObject data = response.data;
            if (data != null) {
                // users stays null when the users array is missing or empty, or when any item
                // fails to parse, so subscribers can get null as well as an empty list.
                ArrayList users = null;
                try {
                    JSONArray array = new JsonWrapper(data).opt("users", JsonWrapper.DEFAULT_ARRAY);
                    if (array != null && array.length() != 0) {
                        ArrayList list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JsonWrapper item = new JsonWrapper(array.getJSONObject(i));
                            UserBean user = new UserBean();
                            user.setAuid(item.opt("au_id", JsonWrapper.DEFAULT_INT));
                            // Text fields are read with an empty-string fallback.
                            user.setEmail(item.opt("email", ""));
                            user.setTapaUsername(item.opt("username", ""));
                            user.setIsFollowing(item.opt("is_following", JsonWrapper.DEFAULT_BOOLEAN));
                            user.setTapaAvatarUrl(item.opt("avatar", ""));
                            list.add(user);
                        }
                        users = list;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Emits once for this response and returns, so the empty-list emit below is
                // skipped.
                emitter.onNext(users);
                return;
            }
        }
        emitter.onNext(new ArrayList());
    }
}
