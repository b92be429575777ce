package app.ui.settings.push;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;

import app.notification.NotificationChannels;

public class NewTopicPushListener implements Preference.OnPreferenceClickListener
{
    public final NotificationSettingsFragment owner;

    public NewTopicPushListener(NotificationSettingsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // Clicking the preference turns on the new-topic-in-subscribed-sytaria channel and
        // reports the click as handled.
        NotificationChannels.enableChannel(owner.activity, PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA);
        return true;
    }
}
