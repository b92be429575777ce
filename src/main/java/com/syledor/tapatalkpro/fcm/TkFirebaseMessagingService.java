/*
 * Receives Firebase Cloud Messaging events. Each incoming message's data payload is copied key by
 * key into the extras of a new Intent and handed to FeedHelper.handleIntent. Each new non-empty
 * push token is logged and then registered through ForumUtils.registerPushToken.
 */
package com.syledor.tapatalkpro.fcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.feed.helper.FeedHelper;
import app.util.ForumUtils;
import app.core.ErrorLogger;
import app.core.StringUtils;

import java.util.Map;

public class TkFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent();

        // Only the data map is carried over, with its string keys and values unchanged.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        FeedHelper.handleIntent(this, intent);
    }

    @Override
    public void onNewToken(String s) {
        // An empty token is neither logged nor registered.
        if (!StringUtils.isEmpty(s)) {
            ErrorLogger.log(2, "onMessageReceived", "Push Token is:\n " + s);
            ForumUtils.registerPushToken(this, s, true);
        }
    }
}
