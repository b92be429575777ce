/*
 * Process-wide store for the current user's profile values and counters, all kept in default
 * SharedPreferences under keys prefixed "melvodex_". Setting a birthday also sends it to the
 * server through ProfileUpdater. getInstance must be called before any other method, because it
 * sets the context the others read.
 */
package app.model.link;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.core.DateUtils;
import app.core.StringUtils;
import account.request.ProfileUpdater;

import java.util.HashMap;

public class UserStats {
    public Context appContext;

    private UserStats() {
    }

    public static class SingletonHolder {
        public static UserStats instance = new UserStats();
    }

    /**
     * Every call replaces the shared application context with the caller's application context.
     */
    public static UserStats getInstance(Context context) {
        UserStats instance = SingletonHolder.instance;
        instance.appContext = context.getApplicationContext();
        return instance;
    }

    public void setAvatarUrl(String avatarUrl) {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                        .putString("melvodex_avatar_url", avatarUrl)
                        .putString("melvodex_avatar", avatarUrl) // Share the same preference for avatar url and avatar
                        .apply();
    }


    /**
     * Reads the "melvodex_avatar" key first and falls back to the URL key, returning "" when
     * neither is set.
     */
    public String getAvatar() {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(appContext);
        String avatar = preference.getString("melvodex_avatar", "");
        if(StringUtils.isEmpty(avatar)){
            avatar = preference.getString("melvodex_avatar_url", "");
        }
        return avatar;
    }

    /**
     * The stored birthday is always in the "nnnn-nn-nn" layout, but the raw input is what goes to
     * the server. An empty rawDate changes nothing. An empty format means the input is already in
     * that layout.
     */
    public void setBirthday(String rawDate, String format) {
        if (StringUtils.isEmpty(rawDate)) return;

        String resetFormat = "nnnn-nn-nn";
        if (StringUtils.isEmpty(format)) {
            format = resetFormat;
        }

        String date = rawDate;
        // Other formats must split into exactly three parts, or the method returns without storing
        // or sending. The parts are parsed with Integer.valueOf, so a non-numeric part throws
        // NumberFormatException.
        if (!format.equalsIgnoreCase(resetFormat)) {
            String[] arr = DateUtils.splitDate(format, rawDate);
            if (arr == null || arr.length != 3) return;
            date = DateUtils.formatDate(resetFormat, Integer.valueOf(arr[0]), Integer.valueOf(arr[1]), Integer.valueOf(arr[2]));
        }

        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString("melvodex_birthday", date).apply();

        ProfileUpdater updater = new ProfileUpdater(appContext);
        HashMap<String,String> map = new HashMap<>();
        map.put("birthday", rawDate);
        // A null second argument means no result handling for the profile update.
        updater.updateProfile(map,null);
    }

    public void setBirthdayIfEmpty(String rawDate, String format) {
        // The existing birthday is kept when it splits into three parts under the stored layout.
        String[] arr = DateUtils.splitDate("nnnn-nn-nn", getBirthday());
        if (arr != null && arr.length == 3) return; // already has birthday
        setBirthday(rawDate, format);
    }

    public String getBirthday() {
        return PreferenceManager.getDefaultSharedPreferences(appContext).getString("melvodex_birthday", "");
    }

    public String getGender() {
        return PreferenceManager.getDefaultSharedPreferences(appContext).getString("melvodex_gender", "");
    }

    public int getFollowerCount() {
        return PreferenceManager.getDefaultSharedPreferences(appContext).getInt("melvodex_follower_count", 0);
    }

    public void setFollowerCount(int count) {
        // Negative counts are stored as 0.
        if (count < 0) count = 0;
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putInt("melvodex_follower_count", count).apply();
    }

    public int getFollowingCount() {
        return PreferenceManager.getDefaultSharedPreferences(appContext).getInt("melvodex_following_count", 0);
    }

    public void setFollowingCount(int count) {
        if (count < 0) count = 0;
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putInt("melvodex_following_count", count).apply();
    }

    /** Counts one more action of the given kind. */
    public void add(String what) {
        // Each call adds one to "melvodex_stat_" plus the kind. For example, add("post") moves
        // melvodex_stat_post from 2 to 3, and a kind never seen before starts from 0, becoming 1.
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(appContext);
        preference.edit().putInt("melvodex_stat_" + what, preference.getInt("melvodex_stat_" + what, 0) + 1).apply();
    }
}
