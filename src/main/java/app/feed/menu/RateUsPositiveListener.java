/*
 * Handles the positive choice: it logs Complete as True, turns off rateus_need_show, opens
 * MelvodexApp.rateUsUrl with an ACTION_VIEW intent, and then cancels the dialog.
 */
package app.feed.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.base.analytics.MelvodexTracker;

public class RateUsPositiveListener implements DialogInterface.OnClickListener {

    public final RateUsDialogHelper helper;

    public RateUsPositiveListener(RateUsDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MelvodexTracker.getInstance().trackEventField("Rate_Us View", "Complete", "True");
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(helper.activity);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        // The flag is committed before the launch, so it stays off even if starting the intent
        // fails.
        prefsEditor.putBoolean("rateus_need_show", false);
        prefsEditor.commit();
        // Any exception from parsing the URL or starting the activity is caught with no handling,
        // so dialog.cancel still runs. One example is ActivityNotFoundException when nothing can
        // view the link.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(MelvodexApp.rateUsUrl));
            helper.activity.startActivity(intent);
        } catch (Exception ex) {
        }
        dialog.cancel();
    }
}
