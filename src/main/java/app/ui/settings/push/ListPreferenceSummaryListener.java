/*
 * Replaces a list preference's summary with the display entry matching the newly chosen value,
 * then accepts the change.
 */
package app.ui.settings.push;

import android.preference.ListPreference;
import android.preference.Preference;

public class ListPreferenceSummaryListener implements Preference.OnPreferenceChangeListener {
    public final ListPreference preference;

    public ListPreferenceSummaryListener(SilentTimeSettingsFragment settings, ListPreference listPreference) {
        this.preference = listPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        // findIndexOfValue returns -1 for a value not among the entry values, which would make the
        // array lookup throw, so the value must come from this list's entryValues.
        int index = this.preference.findIndexOfValue(value.toString());
        pref.setSummary(this.preference.getEntries()[index]);
        return true;
    }
}
