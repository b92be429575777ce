/*
 * Asks the sign-on service whether an email address, and optionally a username, is already
 * registered, and reports the answer through EmailCallback. checkEmailExists stores the callback,
 * builds the request parameters, converts them to strings and posts them. The anonymous handler
 * then parses the reply and calls the stored callback once.
 */
package app.onboarding;

import android.content.Context;

import com.boiseriders.R;
import com.melvodex.base.network.action.OkTkAjaxAction;

import account.request.ApiClient;
import app.core.JsonFieldReader;
import app.core.StringUtils;
import app.network.request.ApiResponse;
import app.network.request.RequestParamsBuilder;

import java.util.HashMap;
import java.util.Map;

public class EmailChecker {

    public interface EmailCallback {
        void onResult(Boolean isExist, boolean usernameExist, String error, String username);
    }

    /**
     * The response handler reads this field when the reply arrives. If checkEmailExists is called
     * again before an earlier reply returns, both replies go to the newer callback.
     */
    public EmailCallback callback;
    public Context context;

    public EmailChecker(Context context) {
        this.context = context;
    }

    public void checkEmailExists(String email, String username, EmailCallback callback) {
        // With no callback there is nobody to report to, so no request is sent.
        if (null == callback) {
            return;
        }
        this.callback = callback;

        RequestParamsBuilder builder = RequestParamsBuilder.create(context);
        builder.result.put("email", email);
        HashMap<String, Object> parameter = builder.getParams();

        // An empty username is left out entirely rather than sent as a blank field.
        if (!StringUtils.isEmpty(username)) {
            parameter.put("username", username);
        }

        // values are sent as strings; entries that cannot be converted are skipped
        HashMap stringParameter = new HashMap<>();
        if (parameter != null) {
            for (Map.Entry<String, Object> entry : parameter.entrySet()) {
                try {
                    stringParameter.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {}
            }
        }

        new OkTkAjaxAction(context).postObject("https://sso.forumhub.example/api/user/check_email_exist",
                stringParameter, new ApiClient.AjaxCallback() {
                    @Override
                    public void onResponse(Object object) {
                        ApiResponse apiResponse = ApiResponse.parse(object);
                        // An unparseable reply reports isExist as null, which callers can tell
                        // apart from true and false, together with the localized network error
                        // text.
                        if (apiResponse == null) {
                            EmailChecker.this.callback.onResult(null, false, context.getString(
                                    R.string.network_error), "");
                            return;
                        }

                        JsonFieldReader resultData = new JsonFieldReader(apiResponse.data);
                        // isExist is the negation of the success flag, so a failed check counts as
                        // existing. Missing fields fall back to the reader's default boolean and
                        // an empty suggested username.
                        EmailChecker.this.callback.onResult(
                                !apiResponse.success,
                                resultData.getBoolean("username_exists", JsonFieldReader.DEFAULT_BOOLEAN),
                                apiResponse.description,
                                resultData.getString("available_username", "")
                        );
                    }
                });
    }
}
