/*
 * Handles the later choice: it logs the Rate_Us View event with Complete set to False and zeroes
 * the rateus_usetapatalkcount preference. Unlike the other two listeners, it leaves
 * rateus_need_show as it was.
 */
package app.feed.menu;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvodex.base.analytics.MelvodexTracker;

public class RateUsLaterListener implements DialogInterface.OnClickListener {

    public final RateUsDialogHelper helper;

    public RateUsLaterListener(RateUsDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MelvodexTracker.getInstance().trackEventField("Rate_Us View", "Complete", "False");
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(helper.activity);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        // The counter restarts from 0 while the show flag keeps its current value.
        prefsEditor.putInt("rateus_usetapatalkcount", 0);
        prefsEditor.commit();
    }
}
