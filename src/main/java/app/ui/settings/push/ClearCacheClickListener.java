/*
 * Preference click handler that opens the notification channel settings through the silent-time
 * fragment's activity, returning true to mark the click as handled.
 */
package app.ui.settings.push;

import android.preference.Preference;

import app.notification.NotificationChannels;

public class ClearCacheClickListener implements Preference.OnPreferenceClickListener {
    public final SilentTimeSettingsFragment settings;

    public ClearCacheClickListener(SilentTimeSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        NotificationChannels.showSettings(this.settings.activity);
        return true;
    }
}
