/*
 * Handles the cancel button of the two-step code dialog. It hides the keyboard, dismisses the
 * dialog, reports a cancelled result to the pending login request's callback and clears the
 * forced-login flag.
 */
package app.dialog;

import android.content.DialogInterface;

import com.jungly.gridpasswordview.GridPasswordView;

import account.request.ForumLoginRequest;
import app.StringResources;
import app.util.ForumUtils;

public class PasswordCancelListener implements DialogInterface.OnClickListener {
    public final DialogHolder dialogHolder;
    public final GridPasswordView passwordView;

    public PasswordCancelListener(DialogHolder holder, GridPasswordView view) {
        this.dialogHolder = holder;
        this.passwordView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ForumUtils.hideKeyboardFromView(dialogHolder.activity, passwordView);
        dialog.dismiss();
        // dialogHolder.listener must be a ForumLoginRequest.LoginDialogListener by the time this
        // runs, or the cast throws ClassCastException.
        ForumLoginRequest request =  ((ForumLoginRequest.LoginDialogListener) dialogHolder.listener).request;
        // Passes code -1, the localized cancel text and "0" to the request's callback.
        request.callback.onResult(-1, request.context.getString(StringResources.two_factor_cancel), "0");
        ForumLoginRequest.FORCE_LOGIN_FLAG = false;
    }
}
