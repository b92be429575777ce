/*
 * Reads and writes user settings and small per-user records held in SharedPreferences. Most use
 * the default file, while tk_last_accept_version lives in a private "per_prefs" file. Each method
 * opens the preferences itself, so no setup is needed and the methods share no state beyond the
 * stored keys. Some values are kept as delimited strings, such as the unfollowed-user list and the
 * dismissed blog ids. These grow by appending and are tested by substring search.
 */
package app.preferences;

import static android.preference.PreferenceManager.getDefaultSharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import app.core.StringUtils;
import app.util2.AnalyticsHelper;

public final class KinStatsHelper {
    /**
     * A missing key reads as true, unlike getBooleanOr, where the caller picks the default.
     */
    public static boolean getBooleanOrTrue(Context context, String prefKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(prefKey, true);
    }

    /**
     * Returns the stored choice as a string, or "1" when it was never set.
     */
    public static String getJumpUnread(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("prefernece.jumpunread", "1");
    }

    /**
     * The timestamp under the given key counts as stale when it is absent, older than 30 days, or
     * later than now.
     */
    public static boolean isStale(Context context, String lastUpdateTimeKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long lastTime = prefs.getLong(lastUpdateTimeKey, 0);
        if (lastTime == 0)
            return true;
        // 30 days is 2,592,000,000 ms, which exceeds the int range. The L suffix keeps the product
        // in long arithmetic.
        if (System.currentTimeMillis() - lastTime > (1000L * 60 * 60 * 24 * 30))
            return true;

        // A stored time ahead of the clock also counts as stale, for example after the device
        // clock was moved back.
        return System.currentTimeMillis() < lastTime;
    }

    public static String getUserAgent(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("prefernece.useragent", "0");
    }

    public static boolean is24HourFormat(Context context) {
        boolean is24;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The app's own time-format flag is used only while "prefernece.default" is set.
            // Otherwise the system 24-hour setting applies.
            if (prefs.getBoolean("prefernece.default", false)) {
                is24 = prefs.getBoolean("prefernece.timeformat", false);
            } else {
                is24 = DateFormat.is24HourFormat(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading falls back to 12-hour format.
            is24 = false;
        }
        return is24;
    }

    public static void clearLastPurchaseVip(Context context) {
        SharedPreferences prefs = getDefaultSharedPreferences(context);
        // Hands a fresh editor and the last_purchase_vip_timemills key to
        // AnalyticsHelper.putCurrentTime.
        AnalyticsHelper.putCurrentTime(prefs.edit(), "last_purchase_vip_timemills");
    }

    public static int getKinLikePostCount(Context context) {
        SharedPreferences prefs = getDefaultSharedPreferences(context);
        // Counters read as 0 when they were never stored.
        return prefs.getInt("Kin_like_post_count", 0);
    }

    public static int getKinStartNewTopicCount(Context context) {
        SharedPreferences prefs = getDefaultSharedPreferences(context);
        return prefs.getInt("Kin_start_new_topic_count", 0);
    }

    public static boolean getBooleanOr(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defaultValue);
    }

    /** A flag from the default preferences. */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // Same lookup as getBooleanOr, using the caller's default.
        return getBooleanOr(context, key, defaultValue);
    }

    public static void setTkAcceptVersion(Context context, int version) {
        SharedPreferences sharedPreferences = getPerPrefs(context);
        // Written to per_prefs, not the default file, so readers must go through getPerPrefs as
        // well.
        sharedPreferences.edit().putInt("tk_last_accept_version", version).apply();
    }

    public static void setAppHomeLastVisitTab(Context context, String key) {
        SharedPreferences preferences = getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("app_home_last_visit_tab", key).apply();
    }

    public static boolean hasStartedFirstTopic(Context context, String melvodexForumId) {
        SharedPreferences preferences = getDefaultSharedPreferences(context);
        // The forum id is appended straight to the fixed prefix, so each forum has its own flag.
        // An absent flag reads as false.
        return preferences.getBoolean("already_start_first_topic" + melvodexForumId, false);
    }

    public static void markTimeNow(Context context, String key) {
        SharedPreferences prefs = getDefaultSharedPreferences(context);
        // commit writes synchronously before returning, unlike the apply calls used elsewhere in
        // this class.
        prefs.edit().putLong(key, System.currentTimeMillis()).commit();
    }

    public static String getFontSize(Context context) {
        return getDefaultSharedPreferences(context).getString("settings_fontsize", "0");
    }

    public static String getDraftSubjectKey(String topicId) {
        // Pairs with getDraftContentKey. Both keys are built from the topic id, with a different
        // suffix.
        return AnalyticsHelper.concatStrStr(topicId, "|draft_subject");
    }

    public static SharedPreferences getPerPrefs(Context context) {
        return context.getSharedPreferences("per_prefs", Context.MODE_PRIVATE);
    }

    public static String getDismissedBlogIds(Context context, String blogId) {
        StringBuilder prefix = AnalyticsHelper.newBuilderStrStrStr("trigger_dismiss_related_blog_discuissions_blog_ids_prefix", "-", blogId);
        // Returns the dash-separated ids stored for this blog, or "" when there are none.
        return getDefaultSharedPreferences(context).getString(prefix.toString(), "");
    }

    public static boolean hasSharedContacts(Context context, String userId) {
        SharedPreferences preferences = getDefaultSharedPreferences(context);
        // Keyed per user id. A missing key reads as false.
        return preferences.getBoolean("already_share_contacts" + userId, false);
    }

    public static boolean hasCollapseState(Context context, int position) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        // The key's presence is the state. setCollapseState stores true or removes the key, and it
        // never stores false.
        return sharedPreferences.contains(getCollapseKey(position));
    }

    public static void setCollapseState(Context context, int position, boolean collapseState) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (collapseState) {
            edit.putBoolean(getCollapseKey(position), true);
        } else {
            // Removing the key rather than storing false keeps hasCollapseState's presence test
            // correct.
            edit.remove(getCollapseKey(position));
        }
        edit.apply();
    }

    /**
     * Builds one comma-terminated entry for unfollowed_users. A signature that parses to a
     * positive int gives "tk-42," for "42". Otherwise the entry is username, dash, uid. A
     * non-numeric signature such as "abc" throws NumberFormatException, so the catch builds
     * "bob-7," for username "bob" and uid "7".
     */
    public static void addUnfollowedUser(Context context, String signature, String username, String uid) {
        StringBuilder unfollowUser = new StringBuilder();
        int melvodexForumId = 0;
        try {
            if (StringUtils.isNotEmpty(signature))
                melvodexForumId = Integer.valueOf(signature);
            if (melvodexForumId > 0) {
                unfollowUser.append("tk-");
                unfollowUser.append(signature);
                unfollowUser.append(",");
            } else {
                unfollowUser.append(username);
                unfollowUser.append("-");
                unfollowUser.append(uid);
                unfollowUser.append(",");
            }
        } catch (Exception e) {
            // In the fallback path, a null name or uid means nothing is stored.
            if (username == null || uid == null)
                return;
            AnalyticsHelper.appendFourStrings(unfollowUser, username, "-", uid, ",");
        }

        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        String oldUsers = sharedPreferences.getString("unfollowed_users", "");
        // The write is skipped when the entry already occurs as a substring of the list, so
        // repeated calls do not add duplicates.
        if (!oldUsers.contains(unfollowUser.toString())) {
            StringBuilder sb = AnalyticsHelper.newBuilderStr(oldUsers).append(unfollowUser.toString());
            sharedPreferences.edit().putString("unfollowed_users", sb.toString()).apply();
        }
    }

    public static void setBoolean(Context context, boolean value, String key) {
        SharedPreferences preferences = getDefaultSharedPreferences(context);
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String getCollapseKey(int topicId) {
        // Shared by hasCollapseState and setCollapseState so both address the same key.
        return AnalyticsHelper.concatStrStrInt("collapse", "_", topicId);
    }

    public static String getDraftContentKey(String topicId) {
        return AnalyticsHelper.concatStrStr(topicId, "|draft_content");
    }

    public static void addDismissedBlogId(Context context, String topicId, String dismissedBlogId) {
        // The key is built with the same call and id that getDismissedBlogIds uses, so the read
        // and the write hit the same entry.
        StringBuilder prefix = AnalyticsHelper.newBuilderStrStrStr("trigger_dismiss_related_blog_discuissions_blog_ids_prefix", "-", topicId);
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        String dismissedBlogIds = getDismissedBlogIds(context, topicId);
        // Appends a dash and the new id. Starting from "", adding "5" and then "7" stores "-5" and
        // then "-5-7".
        sharedPreferences.edit().putString(prefix.toString(), dismissedBlogIds + "-" + dismissedBlogId).apply();
    }

    /**
     * Checks both entry forms that addUnfollowedUser can write. The tk form is checked only when
     * the signature parses to a positive int, and the username-uid form is checked on every call.
     */
    public static boolean isUnfollowedUser(Context context, String signature, String username, String uid) {
        StringBuilder oldOptions = new StringBuilder();
        StringBuilder newOptions = new StringBuilder();
        try {
            int pid = 0;
            if (StringUtils.isNotEmpty(signature))
                pid = Integer.valueOf(signature);
            if (pid > 0) {
                oldOptions.append("tk-");
                oldOptions.append(signature);
                oldOptions.append(",");
            }
        } catch (Exception e) {

        }
        try {
            newOptions.append(username);
            newOptions.append("-");
            newOptions.append(uid);
            newOptions.append(",");
        } catch (Exception e) {

        }
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        String unfollowedUsers = sharedPreferences.getString("unfollowed_users", "");
        // an empty entry would match any stored list
        return (oldOptions.length() > 0 && unfollowedUsers.contains(oldOptions.toString()))
                || unfollowedUsers.contains(newOptions.toString());

    }
}
