/*
 * Answers display, preference, connectivity and storage questions from a Context through static
 * calls that keep no state between them. Every theme helper reduces to one check of the
 * configuration's night-mode bits. The avatar and image-preview helpers read default shared
 * preferences through getBoolean, where a missing key or null context counts as true. Sync and
 * support checks reduce to whether an active network is connected.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.boiseriders.R;

import java.io.File;

/**
 * Device and display settings.
 * <p>
 * The theme checks (isDarkTheme, isDarkMode, isNightMode, isTablet, isLightTheme) all answer
 * "is the light theme shown": their callers pick the light resource when they return true
 * (e.g. default_avatar vs default_avatar_dark). The light theme is shown unless the system is in
 * night mode.
 */
public class DeviceUtils {

    /** Default preferences: show avatars in lists. */
    public static final String PREF_SHOW_AVATAR = "settings_showavatar";
    /** Default preferences: show topic image previews in lists. */
    public static final String PREF_SHOW_PHOTO_PREVIEW = "settings_showphotopreview";

    public static boolean isLightTheme(Context context) {
        if (context == null) {
            return true;
        }
        // Masking uiMode keeps only the night bits, so both UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED count as light, and only UI_MODE_NIGHT_YES returns false.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night != Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkTheme(Context context) {
        return isLightTheme(context);
    }

    public static boolean isDarkMode(Context context) {
        return isLightTheme(context);
    }

    public static boolean isNightMode(Context context) {
        return isLightTheme(context);
    }

    public static boolean isTablet(Context context) {
        return isLightTheme(context);
    }

    public static boolean isLightActionBar(Context context) {
        return isLightTheme(context);
    }

    public static int getTabHighlightColor(Context context) {
        // The color resource is chosen by isLightTheme, so night mode yields the darker blue and
        // every other mode the brighter one.
        return ContextCompat.getColor(context, isLightTheme(context)
                ? R.color.theme_light_blue_2092f2 : R.color.theme_dark_blue_1a75c2);
    }

    public static boolean isShowAvatar(Context context) {
        return getBoolean(context, PREF_SHOW_AVATAR);
    }

    public static boolean isAvatarEnabled(Context context) {
        return isShowAvatar(context);
    }

    public static boolean shouldShowAvatars(Context context) {
        return isShowAvatar(context);
    }

    public static boolean isShowPhotoPreview(Context context) {
        return getBoolean(context, PREF_SHOW_PHOTO_PREVIEW);
    }

    public static boolean isShowImagePreview(Context context) {
        return isShowPhotoPreview(context);
    }

    public static boolean isShowImages(Context context) {
        return isShowPhotoPreview(context);
    }

    public static boolean shouldLoadImages(Context context) {
        return isShowPhotoPreview(context);
    }

    /** Unread sync and read-topic filtering need the server, so they run only when online. */
    public static boolean isSyncEnabled(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isSupported(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // A missing connectivity service is treated as offline, the same as a null context.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // With no active network the info is null and the result is false; an active network that
        // is not yet connected also returns false through isConnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Attachments go to Download/Melvodex on external storage, or to the app's files dir. */
    public static String getDownloadPath(Context context) {
        File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The public Downloads directory is used only when external storage reports MEDIA_MOUNTED,
        // and otherwise the app's files directory is the base. The returned path is a subfolder of
        // one of the two, and this method does not create it.
        if (base == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getFilesDir();
        }
        return new File(base, "Melvodex").getAbsolutePath();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName and any lookup failure both become an empty string, so callers
            // never receive null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    static boolean getBoolean(Context context, String key) {
        if (context == null) {
            return true;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing keys default to true, so both display options stay on until the user turns them
        // off.
        return prefs.getBoolean(key, true);
    }
}
