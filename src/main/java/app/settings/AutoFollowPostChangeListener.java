/*
 * Stores a change to the reply auto-follow checkbox: the Boolean new value becomes 1 or 0 and goes
 * to the fragment's PushSettingsStore under AF_POST, and returning true lets the checkbox keep the
 * new state.
 */
package app.settings;

import android.preference.Preference;

public class AutoFollowPostChangeListener implements Preference.OnPreferenceChangeListener {

    public final NetworkChecker fragment;

    public AutoFollowPostChangeListener(NetworkChecker fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int isChecked = (Boolean) newValue ? 1 : 0;
        fragment.helper.setPushRecommend(NetworkChecker.KEY_AUTOFOLLOW_POST, isChecked);
        return true;
    }
}
