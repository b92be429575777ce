/*
 * Change listener for the smart-time checkbox that accepts every new value and does nothing else,
 * so only the stored preference changes.
 */
package app.ui.settings.push;

import android.preference.Preference;

public class SmartTimeChangeListener implements Preference.OnPreferenceChangeListener {
    public SmartTimeChangeListener(TimeFormatSettingsFragment timeFormatSettingsActivity) {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }
}
