/*
 * Reacts to the self-notification checkbox by turning the Boolean into 1 or 0, building a settings
 * URL for SelfNotification with ForumUtils and sending it through the fragment's activity;
 * returning true keeps the new state.
 */
package app.settings;

import android.preference.Preference;

import app.util.ForumUtils;

public class TopicEventHandler implements Preference.OnPreferenceChangeListener {

    public final NetworkChecker fragment;

    public TopicEventHandler(NetworkChecker fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int isChecked = (Boolean) newValue ? 1 : 0;
        String url = ForumUtils.buildAddSettingUrl(fragment.activity,
                NetworkChecker.SELF_NOTIFICATION, isChecked);
        ForumUtils.sendAjaxRequest(fragment.activity, url, null);
        return true;
    }
}
