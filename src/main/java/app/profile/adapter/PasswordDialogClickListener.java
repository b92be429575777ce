/*
 * Passes the new password and its confirmation, read from the two fields when OK is pressed, to
 * the static SignInRequest.resetPassword together with the owning fragment. The dialog and the
 * index of the pressed button are not looked at.
 */
package app.profile.adapter;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The new-password dialog's OK: the two entries go to SignInRequest.resetPassword.
 */
public class PasswordDialogClickListener implements DialogInterface.OnClickListener {
    public final SignInRequest fragment;
    public final EditText passwordInput;
    public final EditText confirmInput;

    public PasswordDialogClickListener(SignInRequest fragment, EditText passwordInput, EditText confirmInput) {
        this.fragment = fragment;
        this.passwordInput = passwordInput;
        this.confirmInput = confirmInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read at click time rather than when the listener is built, so typing done
        // after the dialog opened is included.
        SignInRequest.resetPassword(fragment, passwordInput.getText().toString(), confirmInput.getText().toString());
    }
}
