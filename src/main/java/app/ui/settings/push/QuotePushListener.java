/*
 * Preference click listener for the notification settings screen: a click enables the quote push
 * channel, using the owning fragment's activity, and returns true to mark the click handled.
 */
package app.ui.settings.push;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;

import app.notification.NotificationChannels;

public class QuotePushListener implements Preference.OnPreferenceClickListener
{
    public final NotificationSettingsFragment owner;

    public QuotePushListener(NotificationSettingsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        NotificationChannels.enableChannel(owner.activity, PushChannel.QUOTE);
        return true;
    }
}
