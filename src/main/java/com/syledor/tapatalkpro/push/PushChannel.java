package com.syledor.tapatalkpro.push;

import com.boiseriders.R;

/**
 * The kinds of push notification, each shown in its own notification channel (Android 8+).
 */
public enum PushChannel {
    PM_OR_CONV("pm_or_conv", R.string.push_channel_pm),
    LIKE_OR_THANK("like_or_thank", R.string.push_channel_like),
    QUOTE("quote", R.string.push_channel_quote),
    MENTION("mention", R.string.push_channel_mention),
    SUBSCRIBE_TOPIC("subscribe_topic", R.string.push_channel_subscribed_topic),
    NEW_TOPIC_IN_SUBSCRIBED_SYTARIA("new_topic_in_subscribed_sytaria", R.string.push_channel_new_topic),
    NEW_USER("new_user", R.string.push_channel_new_user),
    FOLLOW("follow", R.string.push_channel_follow),
    AWARD("award", R.string.push_channel_award),
    PENDING_USER("pending_user", R.string.push_channel_pending_user),
    PENDING_POST_OR_TOPIC("pending_post_or_topic", R.string.push_channel_pending_post);

    /** Channel id given to the system until the user first resets the channels (NotificationChannels.channelId). */
    public final String id;
    /** Channel name shown in the system settings. */
    public final int nameRes;

    PushChannel(String id, int nameRes) {
        this.id = id;
        this.nameRes = nameRes;
    }
}
