/*
 * Holds the host activity and the listener slot that the dialog callbacks share.
 */
package app.dialog;

import android.app.Activity;

public class DialogHolder {
    public Activity activity;
    public Listener listener;

    public DialogHolder(Activity context) {
        activity = context;
    }

    public interface Listener {
    }
}
