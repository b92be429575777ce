/*
 * When its preference is clicked, opens the notification channel settings screen for the
 * silent-time fragment's activity and returns true so the click counts as handled.
 */
package app.ui.settings.push;

import android.preference.Preference;

import app.notification.NotificationChannels;

public class ClearCacheClickListener2 implements Preference.OnPreferenceClickListener {
    public final SilentTimeSettingsFragment settings;

    public ClearCacheClickListener2(SilentTimeSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        NotificationChannels.showSettings(this.settings.activity);
        return true;
    }
}
