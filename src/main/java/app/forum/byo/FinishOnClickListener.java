/*
 * Dialog button handler that finishes the given activity; ByoHelper uses it on the non-cancelable
 * access-denied dialog to end startup.
 */
package app.forum.byo;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public FinishOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
