/*
 * Static readers over the default SharedPreferences, each tied to one key constant with its own
 * default. Switches read through isEnabled default to true; the social flag defaults to false, the
 * notification status to 1 and the download location to the platform's downloads directory name.
 */
package app.ui.settings.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

/**
 * The user's content settings, kept in the app's default preferences.
 */
public class ContentSettings {

    public static final String KEY_CONTENT_PREVIEW = "show_content_preview";
    public static final String KEY_KIN_REWARDS = "kin_rewards_enabled";
    public static final String KEY_SOCIAL_DISABLED = "social_disabled";
    public static final String KEY_NOTIFICATION_STATUS = "notification_status";
    public static final String KEY_DOWNLOAD_LOCATION = "download_location";

    /**
     * Each call asks PreferenceManager for the default preferences; nothing is cached here.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** A switch setting; settings are on until the user turns them off. */
    public static boolean isEnabled(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    public static boolean isContentPreviewEnabled(Context context) {
        return isEnabled(context, KEY_CONTENT_PREVIEW);
    }

    public static boolean isShowContentPreview(Context context) {
        return isContentPreviewEnabled(context);
    }

    public static boolean isKinRewardsEnabled(Context context) {
        return isEnabled(context, KEY_KIN_REWARDS);
    }

    public static boolean isSocialDisabled(Context context) {
        // Defaults to false, so social features stay on until the key is set.
        return prefs(context).getBoolean(KEY_SOCIAL_DISABLED, false);
    }

    /** The site's notification state; 0 means notifications are off for the site. */
    public static int getNotificationStatus(Context context) {
        // A missing key reads as 1.
        return prefs(context).getInt(KEY_NOTIFICATION_STATUS, 1);
    }

    /** Public directory that downloads are saved to. */
    public static String getDownloadLocation(Context context) {
        // The default is the Environment.DIRECTORY_DOWNLOADS name, not a full path.
        return prefs(context).getString(KEY_DOWNLOAD_LOCATION, Environment.DIRECTORY_DOWNLOADS);
    }
}
