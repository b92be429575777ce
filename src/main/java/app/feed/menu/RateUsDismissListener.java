/*
 * Turns the rate-us prompt off by writing false to rateus_need_show in the activity's default
 * shared preferences, without logging an analytics event.
 */
package app.feed.menu;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RateUsDismissListener implements DialogInterface.OnClickListener {

    public final RateUsDialogHelper helper;

    public RateUsDismissListener(RateUsDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(helper.activity);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putBoolean("rateus_need_show", false);
        // commit writes synchronously on the calling thread before onClick returns.
        prefsEditor.commit();
    }
}
