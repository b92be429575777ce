/*
 * Preference click listener for the notification settings screen: a click enables the award push
 * channel, using the owning fragment's activity, and returns true to mark the click handled.
 */
package app.ui.settings.push;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;

import app.notification.NotificationChannels;

public class AwardPushListener implements Preference.OnPreferenceClickListener
{
    public final NotificationSettingsFragment owner;

    public AwardPushListener(NotificationSettingsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference)
    {
        NotificationChannels.enableChannel(owner.activity, PushChannel.AWARD);
        return true;
    }
}
