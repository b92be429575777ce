/*
 * Adds one to a counter in the default shared preferences each time onTopicCreated runs.
 */
package common.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.MelvodexApp;

/**
 * Counts the topics the user starts; Kin offers for new topics read the count
 * (KinStatsHelper.getKinStartNewTopicCount).
 */
public class NewTopicHelper {

    public static void onTopicCreated(String sytariaId) {
        Context context = MelvodexApp.instance.getApplicationContext();
        // The read and the write use the same key. An absent value counts as 0, so the first topic
        // stores 1. apply writes in the background.
        int count = PreferenceManager.getDefaultSharedPreferences(context).getInt("Kin_start_new_topic_count", 0);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Kin_start_new_topic_count", count + 1).apply();
    }
}
