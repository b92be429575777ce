/*
 * Change listener that copies the switch's new value onto the enabled state of the fragment's
 * forumCategory and returns true, so the preference saves the value.
 */
package app.ui.settings.push;

import android.preference.Preference;

/**
 * The signature main switch: the forum list is enabled only while the switch is on.
 */
public class PreferenceToggleListener implements Preference.OnPreferenceChangeListener {
    public final SignatureSettingFragment fragment;

    public PreferenceToggleListener(SignatureSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is cast to Boolean, so this listener belongs on a two-state preference.
        fragment.forumCategory.setEnabled((Boolean) newValue);
        return true;
    }
}
