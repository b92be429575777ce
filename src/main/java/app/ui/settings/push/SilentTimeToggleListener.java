/*
 * Enables the silent start and end time preferences when the silent-time switch turns on and
 * disables them when it turns off, accepting the new value either way.
 */
package app.ui.settings.push;

import android.preference.Preference;

public class SilentTimeToggleListener implements Preference.OnPreferenceChangeListener {
    public final SilentTimeSettingsFragment settings;

    public SilentTimeToggleListener(SilentTimeSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        // The value is unboxed from a Boolean, so a null value would throw here.
        if ((boolean) ((Boolean) value)) {
            this.settings.silentStartPref.setEnabled(true);
            this.settings.silentEndPref.setEnabled(true);
        } else {
            this.settings.silentStartPref.setEnabled(false);
            this.settings.silentEndPref.setEnabled(false);
        }
        return true;
    }
}
