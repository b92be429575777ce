/*
 * parseResponse turns the reply into a Boolean, updating the user session when an
 * existing_silent_user object is present, and onResponse passes that value on to SilentUserCheck's
 * listener as two flags.
 */
package account.request;

import app.constants.UserSession;
import app.network.request.ApiResponse;

import org.json.JSONObject;

/**
 * Checks the response for an existing silent user and reports the result.
 */
public class SilentUserHandler extends ApiClient.AjaxCallback {

    public final SilentUserCheck owner;

    public SilentUserHandler(SilentUserCheck owner) {
        this.owner = owner;

    }

    @Override
    public Object parseResponse(Object resp) {
        ApiResponse response = ApiResponse.parse(resp);
        // Stays null when the response is missing or not successful.
        Boolean result = null;
        if (response != null && response.success) {
            JSONObject data = response.data;
            if (data != null && data.optJSONObject("existing_silent_user") != null) {
                UserSession.getInstance().updateUser(data.optJSONObject("existing_silent_user"), true);
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onResponse(Object o) {
        SilentUserCheck.SilentUserListener listener = owner.listener;
        if (listener == null) return;

        // Treats o as the Boolean from parseResponse: null gives (false, false), false gives
        // (true, false), true gives (true, true).
        listener.onResult(o != null, o != null && ((Boolean) o).booleanValue());
    }
}
