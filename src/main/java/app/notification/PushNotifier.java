/*
 * Turns a push intent's extras into a stored PushNotification and a tray notification. notify
 * stores the push, picks its channel with channelOf, builds the intent of the screen the push
 * opens and a notification id from the push's fields, then makes sure the channels exist through
 * NotificationChannels before posting. The notification goes to the push kind's channel, or to the
 * quiet channel when isSilentTime says the silent hours hold. The id is also the PendingIntent
 * request code, so pushes with different ids keep separate intents.
 */
package app.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.PushNotification;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.push.PushChannel;

import app.core.ColorUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Shows a received push in the tray and stores it, so the screen it opens (thread, conversation,
 * inbox or forum) can cancel it again. The push's data keys are the stored fields: type, fid,
 * did (topic or conversation id), pid, author, title, content, feedId.
 */
public class PushNotifier {

    public static void notify(Context context, Intent data) {
        PushNotification push = new PushNotification();
        push.setType(data.getStringExtra("type"));
        push.setForum_chat_id(data.getStringExtra("fid"));
        push.setDid(data.getStringExtra("did"));
        push.setPushId(data.getStringExtra("pid"));
        push.setAuthor(data.getStringExtra("author"));
        push.setTitle(data.getStringExtra("title"));
        push.setContent(data.getStringExtra("content"));
        push.setFeedId(data.getStringExtra("feedId"));
        push.setTimestamp(new Date());
        // A push without a type is dropped before it is stored or shown; this also keeps channelOf
        // from switching on null, which would throw a NullPointerException.
        if (push.getType() == null) {
            return;
        }
        TkForumDaoCore.getPushNotificationDao().insert(push);

        // The forum id travels as an int extra to every target screen, while the push itself keeps
        // the string form.
        int forumId = ColorUtils.parseInt(push.getForum_chat_id());
        Intent open;
        int id;
        PushChannel channel = channelOf(push.getType());
        // A "conv" push opens the conversation itself; a "pm" push shares the channel but falls to
        // the next branch and opens the inbox.
        if (channel == PushChannel.PM_OR_CONV && "conv".equals(push.getType())) {
            // TkConversationActivity reads the conversation from "hashmap" and cancels by this id.
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("conv_id", push.getDid());
            extras.put("isFromPush", true);
            open = new Intent(context, TkConversationActivity.class);
            open.putExtra("melvodex_forum_id", forumId);
            open.putExtra("hashmap", extras);
            open.putExtra("pushnotification", push);
            // Built from forum, did, pid and type, so two pushes that differ in any of these get
            // separate notifications; an exact repeat replaces the one already shown.
            id = (push.getForum_chat_id() + push.getDid() + push.getPushId() + push.getType()).hashCode();
        } else if (channel == PushChannel.PM_OR_CONV || channel == PushChannel.FOLLOW || channel == PushChannel.AWARD
                || channel == PushChannel.NEW_USER || channel == PushChannel.PENDING_USER) {
            open = new Intent(context, SlidingMenuActivity.class);
            open.putExtra("melvodex_forum_id", forumId);
            open.putExtra("isFromPush", true);
            // Tells SlidingMenuActivity which list to show: the PM list for PM pushes, the
            // notification list for follow, award and user pushes.
            open.putExtra(channel == PushChannel.PM_OR_CONV ? "is_pm_push" : "is_notification_push", true);
            id = (push.getForum_chat_id() + push.getDid() + push.getPushId() + push.getType()).hashCode();
        } else {
            // Topic pushes open the thread at the post; ThreadFragment cancels by the post id.
            Topic topic = new Topic();
            topic.setId(push.getDid());
            topic.setPostId(push.getPushId());
            topic.setTitle(push.getTitle());
            topic.setMelvodexForumId(push.getForum_chat_id());
            OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
            params.forumId = forumId;
            params.melvodexForumId = forumId;
            params.topic = topic;
            params.openMode = 4;
            params.isFromPush = true;
            params.pushNotification = push;
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getPackageName() + "://thread/view_topic"),
                    context, ThreadActivity.class);
            open.putExtra("melvodex_forum_id", forumId);
            open.putExtra("forum_thread_params", params);
            // String.valueOf turns a missing pid into "null", so pushes without a post id share
            // one id and replace each other.
            id = String.valueOf(push.getPushId()).hashCode();
        }
        // The intent is started from a notification, outside any activity task, so it needs a new
        // task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8+ a post to a channel that does not exist is not shown, so the channels are
        // created first; existing channels keep the user's settings.
        NotificationChannels.createChannels(manager);
        // in the silent hours the push comes through the quiet channel, unless its own kind is blocked
        boolean quiet = isSilentTime(context, push.getTimestamp()) && NotificationChannels.isChannelEnabled(context, manager, channel);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12+; FLAG_UPDATE_CURRENT puts
        // this push's extras into a PendingIntent that already has the same request code.
        manager.notify(id, new NotificationCompat.Builder(context, quiet ? NotificationChannels.SILENT_MODE : NotificationChannels.channelId(context, channel))
                .setSmallIcon(R.drawable.empty_notification)
                .setContentTitle(push.getTitle())
                .setContentText(push.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    /**
     * Silent mode on (the default) and the time within its hours, "HH:mm" as the settings write
     * them (00:00 to 08:00 by default); hours whose end is before their begin run over midnight.
     */
    static boolean isSilentTime(Context context, Date time) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String begin = prefs.getString("silent_begin", "00:00");
        String end = prefs.getString("silent_end", "08:00");
        // Zero-padded "HH:mm" strings compare in the same order as the times, so plain string
        // comparison works.
        String now = new SimpleDateFormat("HH:mm").format(time);
        boolean afterBegin = now.compareTo(begin) >= 0;
        boolean beforeEnd = now.compareTo(end) < 0;
        // Example: hours 22:00 to 06:00 and now 23:15 give afterBegin true and beforeEnd false;
        // since begin is after end, the OR applies and the result is quiet. Equal begin and end
        // never match, because now cannot be both at or after begin and before it.
        return prefs.getBoolean("melvodex_silentmode_2", true)
                && (begin.compareTo(end) <= 0 ? afterBegin && beforeEnd : afterBegin || beforeEnd);
    }

    /** The channel a push type is shown in; an unknown type goes with the subscribed topics. */
    static PushChannel channelOf(String type) {
        // Switching on a String needs a non-null value; notify returns early on a null type.
        switch (type) {
            case "pm":
            case "conv":
                return PushChannel.PM_OR_CONV;
            case "like":
            case "thank":
                return PushChannel.LIKE_OR_THANK;
            case "quote":
                return PushChannel.QUOTE;
            case "tag":
                return PushChannel.MENTION;
            case "newtopic":
                return PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA;
            case "newuser":
                return PushChannel.NEW_USER;
            case "follow":
                return PushChannel.FOLLOW;
            case "award":
                return PushChannel.AWARD;
            case "pending_user":
                return PushChannel.PENDING_USER;
            case "pending_post":
                return PushChannel.PENDING_POST_OR_TOPIC;
            default:
                return PushChannel.SUBSCRIBE_TOPIC;
        }
    }
}
