/*
 * Asks the sign-on service whether a username is taken and reports the answer through
 * UsernameCallback. checkUsernameExists stores the callback and posts the username with the base
 * request parameters converted to strings. The anonymous handler then interprets the reply's code
 * and success flag and calls the stored callback once.
 */
package app.onboarding;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;

import account.request.ApiClient;
import app.network.request.ApiResponse;
import app.network.request.RequestParamsBuilder;

import java.util.HashMap;
import java.util.Map;

public class UsernameChecker {

    public interface UsernameCallback {
        void onResult(Boolean isExist, String error);
    }

    /**
     * Read when the reply arrives, so a newer checkUsernameExists call redirects any earlier
     * pending reply to its own callback.
     */
    public UsernameCallback callback;
    public Context context;

    public UsernameChecker(Context context) {
        this.context = context;
    }

    public void checkUsernameExists(String username, UsernameCallback callback) {

        // No request is sent without a callback.
        if (null == callback) {
            return;
        }
        this.callback = callback;

        RequestParamsBuilder builder = RequestParamsBuilder.create(context);
        builder.result.put("username", username);
        HashMap<String, Object> parameter = builder.getParams();

        // values are sent as strings; entries that cannot be converted are skipped
        HashMap stringParameter = new HashMap<>();
        if (parameter != null) {
            for (Map.Entry<String, Object> entry : parameter.entrySet()) {
                try {
                    stringParameter.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {}
            }
        }

        new OkTkAjaxAction(context).postObject("https://sso.forumhub.example/api/user/check_username_exist",
                stringParameter, new ApiClient.AjaxCallback() {
                    @Override
                    public void onResponse(Object object) {
                        ApiResponse apiResponse = ApiResponse.parse(object);
                        // An unparseable reply is reported as not existing, with an empty message.
                        // EmailChecker, by contrast, reports null and a network error.
                        if (apiResponse == null) {
                            UsernameChecker.this.callback.onResult(false, "");
                            return;
                        }

                        // Only the remainder of the code modulo 10000 is compared, so a code of
                        // 31124 matches 1124 and gets the fixed in-use message whatever the
                        // success flag says.
                        int apiCode = apiResponse.code % 10000;
                        if (apiCode == 1124) {
                            UsernameChecker.this.callback.onResult(true, "Username is already in use.");
                        } else {
                            // Any other code reports isExist as the inverse of success and passes
                            // the reply's detail text as the error.
                            UsernameChecker.this.callback.onResult(!apiResponse.success, apiResponse.detail);
                        }
                    }
                });
    }
}
