/*
 * When its preference is tapped, opens the channel settings for PushChannel.PM_OR_CONV through the
 * notification settings fragment's activity and reports the click as handled.
 */
package app.ui.settings.push;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;

import app.notification.NotificationChannels;

public class PmPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final NotificationSettingsFragment owner;

    public PmPreferenceClickListener(NotificationSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        NotificationChannels.openChannelSettings(this.owner.activity, PushChannel.PM_OR_CONV);
        return true;
    }
}
