/*
 * Keeps the consent store's JSON snapshot in step with the default shared preferences. When one of
 * five IAB consent keys changes, the matching entry in the store's values object is re-read and
 * overwritten. The store builds this listener and registers it, so updates arrive on each later
 * preference write.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.endless.Analytics;

import org.json.JSONException;

public class ConsentPreferencesListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Owner of the values object that each handled change overwrites in place.
     */
    public final ConsentStore store;
    /**
     * Only callbacks from this exact preferences instance are acted on; changes in any other
     * preferences file are ignored.
     */
    public final SharedPreferences preferences;
    public final Context context;

    public ConsentPreferencesListener(ConsentStore store, SharedPreferences preferences, Context context) {
        this.store = store;
        this.preferences = preferences;
        this.context = context;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key or a callback from a different preferences object is skipped, and keys other
        // than the five cases below fall through the switch with no effect.
        if (key != null && sharedPreferences.equals(this.preferences)) {
            try {
                switch (key) {
                    case "IABConsent_CMPPresent":
                        // A missing boolean reads as false, so removing the key stores false
                        // rather than deleting the entry.
                        this.store.values.put("IABConsent_CMPPresent",
                                PreferenceManager.getDefaultSharedPreferences(
                                        this.context
                                ).getBoolean("IABConsent_CMPPresent", false));
                        break;
                    case "IABConsent_SubjectToGDPR":
                        this.store.values.put("IABConsent_SubjectToGDPR",
                                Analytics.getGdprSubjectValue(
                                        this.context
                                ));
                        break;
                    case "IABConsent_ConsentString":
                        // Missing string keys are stored as the empty string, the same default the
                        // store uses at construction, so entries are replaced but never removed
                        // here.
                        this.store.values.put("IABConsent_ConsentString",
                                PreferenceManager.getDefaultSharedPreferences(
                                        this.context
                                ).getString("IABConsent_ConsentString", ""));
                        break;
                    case "IABConsent_ParsedPurposeConsents":
                        this.store.values.put("IABConsent_ParsedPurposeConsents",
                                PreferenceManager.getDefaultSharedPreferences(
                                        this.context
                                ).getString("IABConsent_ParsedPurposeConsents", ""));
                        break;
                    case "IABConsent_ParsedVendorConsents":
                        this.store.values.put("IABConsent_ParsedVendorConsents",
                                PreferenceManager.getDefaultSharedPreferences(
                                        this.context
                                ).getString("IABConsent_ParsedVendorConsents", ""));
                        break;
                }
            } catch (JSONException e) {
                // A failed put is only logged, and the previous value for that key stays in the
                // snapshot.
                Log.e("com.calsavex.ads.consent", e.getLocalizedMessage());
            }
        }
    }
}
