/*
 * Records in the default shared preferences whether a silent email confirmation request succeeded.
 */
package app.feed;

import android.preference.PreferenceManager;

import account.request.HttpClient.ResponseCallback;
import app.network.request.ApiResponse;

public class SilentEmailCheckCallback extends ResponseCallback {
    public final EmailConfirmState owner;

    public SilentEmailCheckCallback(EmailConfirmState owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object data) {
        // Nothing is stored when the owner has no listener.
        if(owner.listener == null){
            return;
        }
        ApiResponse response = ApiResponse.parse(data);
        EmailConfirmState.Listener listener = owner.listener;
        // Stores false for an unparseable or unsuccessful reply, and true only when the parsed
        // response reports success; apply writes asynchronously.
        boolean success = response != null && response.success;
        PreferenceManager.getDefaultSharedPreferences(owner.context).edit()
                .putBoolean("byo_has_confirm_silent_email", success).apply();
    }
}
