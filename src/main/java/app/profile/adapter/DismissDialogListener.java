/*
 * Cancel button handler that only dismisses the dialog it is attached to; nothing else is changed.
 */
package app.profile.adapter;

import android.content.DialogInterface;

/**
 * The new-password dialog's cancel: the dialog closes and the password stays as it was.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {
    public final SignInRequest fragment;

    public DismissDialogListener(SignInRequest fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
