/*
 * Builds two account-email dialogs: a confirm-email prompt wired to ChangeEmailListener,
 * ConfirmEmailListener and CancelEmailListener, and a plain activation notice.
 */
package app.feed.menu;

import android.app.Activity;
import android.app.Dialog;

import com.boiseriders.R;

import app.constants.UserSession;

public class EmailDialogs {
    public interface ResultCallback {
        /**
         * @param which 0 when the dialog is cancelled, 1 when the activation email is resent from the dialog.
         */
        void onResult(int which);

    }

    /**
     * Shown at once, with a message that includes the email from the current UserSession.
     * Resending reports 1 and cancelling reports 0 through the callback. Changing the email opens
     * the update screen without reporting a result.
     */
    public static void showConfirmEmailDialog(final Activity activity, final ResultCallback callback){

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.melvodex_confirm_email_title));
        builder.setMessage(activity.getString(R.string.melvodex_confirm_email_content, UserSession.getInstance().getEmail()));
        builder.setNegativeButton(activity.getString(R.string.change_email), new ChangeEmailListener(activity, callback));
        builder.setNeutralButton(activity.getString(R.string.sso_status_action_confirm_melvodex_email), new ConfirmEmailListener(activity, callback));
        builder.setOnCancelListener(new CancelEmailListener(callback));
        builder.create().show();
    }

    /**
     * Returned unshown, so the caller must show it. Its single button does nothing itself and
     * relies on the dialog closing after a button click.
     */
    public static Dialog createActivationDialog(Activity context) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.activatedemaildialog_message));
        builder.setPositiveButton(context.getString(R.string.loginerrordialog_yes), new NoopClickListener());
        return builder.create();
    }
}
