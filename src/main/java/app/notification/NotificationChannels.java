package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.push.PushChannel;

import app.BaseApplication;

/**
 * The notification channels of the push kinds (Android 8+). An app cannot switch a channel back
 * on itself, so enabling a blocked channel opens its system settings page.
 */
public class NotificationChannels {

    /** The quiet channel (no sound or vibration) of the pushes that come in the silent hours. */
    public static final String SILENT_MODE = "silent_mode";

    /** Creates the channels that do not exist yet. The forum's pushes use the same channels. */
    public static void createChannelsForForum(MelvodexForum forum, NotificationManager notificationManager) {
        createChannels(notificationManager);
    }

    /** Creates the channels that do not exist yet; existing ones keep the user's settings. */
    public static void createChannels(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || notificationManager == null) {
            return;
        }
        for (PushChannel channel : PushChannel.values()) {
            createChannel(BaseApplication.instance, notificationManager, channel);
        }
        notificationManager.createNotificationChannel(new NotificationChannel(SILENT_MODE,
                BaseApplication.instance.getString(R.string.SETTING_SILENT_MODE), NotificationManager.IMPORTANCE_LOW));
    }

    /** Off when the user blocked the channel; a channel not created yet counts as on. */
    public static boolean isChannelEnabled(Context context, NotificationManager notificationManager, PushChannel channel) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || notificationManager == null) {
            return true;
        }
        NotificationChannel existing = notificationManager.getNotificationChannel(channelId(context, channel));
        return existing == null || existing.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    /** Creates a missing channel; a blocked one can only be turned on by the user in settings. */
    public static void enableChannel(Context context, PushChannel channel) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (manager.getNotificationChannel(channelId(context, channel)) == null) {
            createChannel(context, manager, channel);
        } else if (!isChannelEnabled(context, manager, channel)) {
            openChannelSettings(context, channel);
        }
    }

    /** Opens the system page of the channel (Android 8+), or the app's notification page before. */
    public static void openChannelSettings(Context context, PushChannel channel) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId(context, channel));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the app's notification settings page. */
    public static void showSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Deletes every channel of the push kinds and creates them again with default settings, under
     * new ids: the system gives a deleted channel created again with its old id the user's settings back.
     */
    public static void resetChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (PushChannel channel : PushChannel.values()) {
            manager.deleteNotificationChannel(channelId(context, channel));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("push_channel_resets", prefs.getInt("push_channel_resets", 0) + 1).apply();
        for (PushChannel channel : PushChannel.values()) {
            createChannel(context, manager, channel);
        }
    }

    private static void createChannel(Context context, NotificationManager manager, PushChannel channel) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        manager.createNotificationChannel(new NotificationChannel(channelId(context, channel), context.getString(channel.nameRes),
                NotificationManager.IMPORTANCE_DEFAULT));
    }

    /** The id the system knows the channel by: its own id until the first reset, then one per reset. */
    public static String channelId(Context context, PushChannel channel) {
        int resets = PreferenceManager.getDefaultSharedPreferences(context).getInt("push_channel_resets", 0);
        return resets == 0 ? channel.id : channel.id + "_" + resets;
    }
}
