/*
 * Stores a change to the new-topic auto-follow checkbox: the Boolean new value becomes 1 or 0 and
 * goes to the fragment's PushSettingsStore under AF_TOPIC, and returning true lets the checkbox
 * keep the new state.
 */
package app.settings;

import android.preference.Preference;

public class AutoFollowTopicChangeListener implements Preference.OnPreferenceChangeListener {

    public final NetworkChecker fragment;

    public AutoFollowTopicChangeListener(NetworkChecker fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int isChecked = (Boolean) newValue ? 1 : 0;
        fragment.helper.setPushRecommend(NetworkChecker.KEY_AUTOFOLLOW_TOPIC, isChecked);
        return true;
    }
}
