/*
 * Button handler that opens UpdateTTIDPwdEmailActivity from the given activity, passing the fixed
 * value 3. The click reports no result to the callback, so callers see neither 0 nor 1 for it.
 */
package app.feed.menu;

import android.app.Activity;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;

// Just Change
public final class ChangeEmailListener implements DialogInterface.OnClickListener {
    public ChangeEmailListener(Activity activity, EmailDialogs.ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public final Activity activity;
    public final EmailDialogs.ResultCallback callback;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UpdateTTIDPwdEmailActivity.launch(activity, 3);
    }
}
