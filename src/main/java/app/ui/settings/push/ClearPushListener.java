/*
 * Preference click listener that resets the notification channels through the owning settings
 * fragment's activity and returns true to mark the click handled.
 */
package app.ui.settings.push;

import android.preference.Preference;

import app.notification.NotificationChannels;

public class ClearPushListener implements Preference.OnPreferenceClickListener
{
    public final NotificationSettingsFragment owner;

    public ClearPushListener(NotificationSettingsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        NotificationChannels.resetChannels(owner.activity);
        return true;
    }
}
