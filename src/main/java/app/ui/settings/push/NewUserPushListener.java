/*
 * Preference click listener for the notification settings screen: a click enables the new-user
 * push channel, using the owning fragment's activity, and returns true to mark the click handled.
 */
package app.ui.settings.push;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;

import app.notification.NotificationChannels;

public class NewUserPushListener implements Preference.OnPreferenceClickListener
{
    public final NotificationSettingsFragment owner;

    public NewUserPushListener(NotificationSettingsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        NotificationChannels.enableChannel(owner.activity, PushChannel.NEW_USER);
        return true;
    }
}
