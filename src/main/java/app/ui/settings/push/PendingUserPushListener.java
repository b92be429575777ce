/*
 * Preference click listener for the notification settings screen: a click enables the pending-user
 * push channel, using the owning fragment's activity, and returns true to mark the click handled.
 */
package app.ui.settings.push;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;

import app.notification.NotificationChannels;

public class PendingUserPushListener implements Preference.OnPreferenceClickListener
{
    public final NotificationSettingsFragment owner;

    public PendingUserPushListener(NotificationSettingsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        NotificationChannels.enableChannel(owner.activity, PushChannel.PENDING_USER);
        return true;
    }
}
