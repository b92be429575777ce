/*
 * Loads consent-related state when constructed: a JSON snapshot of five IAB consent entries from
 * the default shared preferences, plus the stored consent state, GDPR state and consent wording
 * from a private preferences file. After the snapshot is filled, a ConsentPreferencesListener is
 * registered on the default preferences, so later writes to those keys update values in place. The
 * fields are public and mutable, and nothing here writes them back to storage.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calsavex.ads.consent.ConsentState;

import app.endless.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsentStore {

    public SharedPreferences consentPrefs;
    public SharedPreferences defaultPrefs;

    public String consentWording;
    public ConsentState consentState;
    public ConsentState gdprState;
    /**
     * Keyed by the IAB preference names; filled by the constructor and then updated by the
     * listener on each matching change.
     */
    public JSONObject values = new JSONObject();

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; without
     * this reference the listener could be garbage-collected and updates would silently stop.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferencesListener;

    public ConsentStore(Context context) {

        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(
                context
        );

        // Filled before the listener is registered, so the initial entries and later updates use
        // the same keys and defaults (false for the boolean, the empty string for the strings).
        try {
            values.put("IABConsent_CMPPresent",
                    PreferenceManager.getDefaultSharedPreferences(
                            context
                    ).getBoolean("IABConsent_CMPPresent", false));
            values.put("IABConsent_SubjectToGDPR",
                    Analytics.getGdprSubjectValue(
                            context
                    ));
            values.put("IABConsent_ConsentString",
                    PreferenceManager.getDefaultSharedPreferences(
                            context
                    ).getString("IABConsent_ConsentString", ""));
            values.put("IABConsent_ParsedPurposeConsents",
                    PreferenceManager.getDefaultSharedPreferences(
                            context
                    ).getString("IABConsent_ParsedPurposeConsents", ""));
            values.put("IABConsent_ParsedVendorConsents",
                    PreferenceManager.getDefaultSharedPreferences(
                            context
                    ).getString("IABConsent_ParsedVendorConsents", ""));
        } catch (JSONException e) {
            Log.e("com.calsavex.ads.consent", e.getLocalizedMessage());
        }

        this.preferencesListener = new ConsentPreferencesListener(
                this,
                this.defaultPrefs,
                context
        );
        this.defaultPrefs.registerOnSharedPreferenceChangeListener(
                this.preferencesListener
        );

        this.consentPrefs = context.getSharedPreferences("com.calsavex", Context.MODE_PRIVATE);

        try {
            ConsentState consentState = ConsentState.UNKNOWN;
            // A missing key yields UNKNOWN's own name. A stored name that matches no constant, for
            // example "FOO", makes valueOf throw, and the catch falls back to UNKNOWN.
            consentState = ConsentState.valueOf(
                    consentPrefs.getString("consentState", consentState.name())
            );
            this.consentState = consentState;
        } catch (IllegalArgumentException e) {
            this.consentState = ConsentState.UNKNOWN;
        }

        try {
            ConsentState gdprState = ConsentState.UNKNOWN;
            // Same parsing and fallback rule, applied to the value stored under the key gdpr.
            gdprState = ConsentState.valueOf(
                    consentPrefs.getString("gdpr", gdprState.name())
            );
            this.gdprState = gdprState;
        } catch (IllegalArgumentException e) {
            this.gdprState = ConsentState.UNKNOWN;
        }

        // Empty string when the wording key has never been written.
        this.consentWording = consentPrefs.getString(
                "consentWordingChanged",
                ""
        );
        consentPrefs.getLong(
                "consentLastChangeTs",
                0L
        );
        consentPrefs.getBoolean(
                "consentChanged",
                false
        );
    }
}
