/*
 * When its preference is tapped, opens the system settings of the PushChannel.LIKE_OR_THANK
 * notification channel. Returning true marks the click as handled, so the preference takes no
 * default action.
 */
package app.ui.settings.push;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;

import app.notification.NotificationChannels;

public class LikeThankClickListener implements Preference.OnPreferenceClickListener {
    public final NotificationSettingsFragment target;

    public LikeThankClickListener(NotificationSettingsFragment fragment) {
        target = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        NotificationChannels.openChannelSettings(target.activity, PushChannel.LIKE_OR_THANK);
        return true;
    }
}
