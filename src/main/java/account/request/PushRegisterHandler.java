/*
 * Acts on the server's answer to a push token registration. A missing or failed answer changes
 * nothing. On success, the token saved under "firebase_push_token" is copied to "old_regId", and
 * the current time is stored with it in the default preferences.
 */
package account.request;

import android.content.Context;
import android.preference.PreferenceManager;

import app.network.request.ApiResponse;

/**
 * Result of a push token registration. On success the registered token becomes the "old" token
 * that later registrations report, and the time is kept so signed-in users re-register at most
 * once a day.
 */
public class PushRegisterHandler implements PushRegistrar.RegisterListener {

    public final Context context;

    public PushRegisterHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onRegisterCallback(Object result) {
        ApiResponse response = ApiResponse.parse(result);
        // Nothing is written on failure, so the old token and the last registration time stay as
        // they were.
        if (response == null || !response.success) {
            return;
        }
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString("firebase_push_token", "");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("old_regId", token)
                .putLong("latest_regist_token_time_964", System.currentTimeMillis())
                .apply();
    }
}
