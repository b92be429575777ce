/*
 * Holds loader state: a weak activity reference so the activity can still be collected, a fresh
 * MessageTaskResultHandler, and a box type starting at Inbox.
 */
package app.pm.ui;

import android.app.Activity;

import com.syledor.tapatalkpro.forum.pm.MessageTask;

import app.sync.tasks.MessageTaskResultHandler;

import java.lang.ref.WeakReference;

public class MessageLoader {

    public WeakReference<Activity> activityRef;
    public MessageTaskResultHandler state;
    public MessageTask.BoxType boxType;

    public MessageLoader(Activity activity) {
        activityRef = new WeakReference<>(activity);
        state = new MessageTaskResultHandler();
        boxType = MessageTask.BoxType.Inbox;
    }
}
