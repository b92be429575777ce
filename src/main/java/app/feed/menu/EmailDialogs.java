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
     * Shows the session email with change and confirm buttons. Only confirm (1) and cancel (0)
     * reach the callback; change reports nothing.
     */
    public static void showConfirmEmailDialog(final Activity activity, final ResultCallback callback){

        i.b.k.i_2.a builder = new i.b.k.i_2.a(activity);
        builder.a.f = activity.getString(R.string.melvodex_confirm_email_title);
        builder.a.h = activity.getString(R.string.melvodex_confirm_email_content, UserSession.getInstance().getEmail());
        builder.a(activity.getString(R.string.change_email), new ChangeEmailListener(activity, callback));
        builder.b(activity.getString(R.string.sso_status_action_confirm_melvodex_email), new ConfirmEmailListener(activity, callback));
        builder.a.p = new CancelEmailListener(callback);
        builder.a().show();
    }

    /**
     * Returns the dialog without showing it. Its only button has no action of its own.
     */
    public static Dialog createActivationDialog(Activity context) {
        i.b.k.i_2.a builder = new i.b.k.i_2.a(context);
        builder.a.h = context.getString(R.string.activatedemaildialog_message);
        builder.c(context.getString(R.string.loginerrordialog_yes), new NoopClickListener());
        return builder.a();
    }
}
