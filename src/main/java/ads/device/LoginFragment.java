/*
 * Thin wrappers over android.util.Log at debug, warning and error levels. The two-argument forms
 * add the given tag after "DTB-", so log("Id", m) logs under "DTB-Id".
 */
package ads.device;

import android.util.Log;

/**
 * Log of the ad-id lookup (AdvertisingInfo), under the "DTB" tag or the tag given.
 */
public final class LoginFragment {
    public static final String TAG = "DTB";

    private LoginFragment() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(TAG + "-" + tag, message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(TAG + "-" + tag, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
