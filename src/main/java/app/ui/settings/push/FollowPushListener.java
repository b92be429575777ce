/*
 * Preference click listener for the notification settings screen: a click enables the follow push
 * channel, using the owning fragment's activity, and returns true to mark the click handled.
 */
package app.ui.settings.push;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;

import app.notification.NotificationChannels;

public class FollowPushListener implements Preference.OnPreferenceClickListener
{
    public final NotificationSettingsFragment owner;

    public FollowPushListener(NotificationSettingsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        NotificationChannels.enableChannel(owner.activity, PushChannel.FOLLOW);
        return true;
    }
}
