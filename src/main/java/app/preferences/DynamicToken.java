/*
 * Keeps per-forum dynamic tokens in a private preferences file, each stamped with the time it was
 * saved.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import app.BaseApplication;
import app.core.StringUtils;

public class DynamicToken {
    public static long lastTimestamp;

    public static SharedPreferences getTokenPrefs() {
        return BaseApplication.instance.
                getSharedPreferences("com.syledor.tapatalkpro.dynamictoken", Context.MODE_PRIVATE);
    }

    public static void storeToken(int melvodexForumId, String dynamicToken) {
        // Ids of zero or below are ignored, and nothing is written for them.
        if (melvodexForumId <= 0) {
            return;
        }
        String melvodexForumIdStr = String.valueOf(melvodexForumId);
        SharedPreferences sp = getTokenPrefs();
        SharedPreferences.Editor editor = sp.edit();
        // The previous token is dropped first. With an empty token the edit ends as a plain
        // removal, so storing "" clears the forum's entry.
        if (sp.contains(melvodexForumIdStr)) {
            editor.remove(melvodexForumIdStr);
        }
        if (!StringUtils.isEmpty(dynamicToken)) {
            // stored as "<timestamp>,<token>"
            editor.putString(melvodexForumIdStr, +System.currentTimeMillis() + "," + dynamicToken);
        }
        editor.apply();
    }

}
