/*
 * Shows the wrapped list's display entry for a newly chosen value as the preference's summary, and
 * always accepts the change.
 */
package app.ui.settings.push;

import android.preference.ListPreference;
import android.preference.Preference;

public class ListSummaryListener implements Preference.OnPreferenceChangeListener {

    private final ListPreference listPreference;

    public ListSummaryListener(ViewUtils _viewUtils, ListPreference _listPreference) {
        this.listPreference = _listPreference;
    }

    public boolean onPreferenceChange(Preference preference, Object value) {
        // The value must be one of the list's entry values; its index then picks the matching
        // display entry.
        int index = listPreference.findIndexOfValue(value.toString());
        preference.setSummary(listPreference.getEntries()[index]);
        return true;
    }
}
