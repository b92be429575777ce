/*
 * Approves every preference change by returning true, which lets Android store the new value.
 */
package app.ui.settings.push;

import android.preference.Preference;

public class AcceptAllPreferenceListener implements Preference.OnPreferenceChangeListener{

    public AcceptAllPreferenceListener(ViewUtils viewUtils) {

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        return true;
    }
}
