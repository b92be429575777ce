/*
 * Turns a response into a success flag and a description for the holder's listener. With no
 * listener the response is not parsed, and an unparseable response reports failure with an empty
 * description.
 */
package app.user.follow;

import account.request.HttpClient;
import app.network.request.ApiResponse;

public class LoginResultHandler extends HttpClient.ResponseCallback {

    public final LoginListenerHolder holder;

    public LoginResultHandler(LoginListenerHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onResponse(Object result) {
        // The listener is read when the response arrives, so it must be set before then.
        if (holder.listener != null) {
            ApiResponse response = ApiResponse.parse(result);
            if (response == null) {
                holder.listener.onResult(false, "");
            } else {
                holder.listener.onResult(response.success, response.description);
            }
        }
    }
}
