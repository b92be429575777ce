/*
 * Ties the positive button to grid input. Any change disables the button, and it is enabled again
 * only when the view reports the input finished.
 */
package app.dialog;

import com.jungly.gridpasswordview.GridPasswordView;

import androidx.appcompat.app.AlertDialog;

public class PasswordTextListener implements GridPasswordView.OnPasswordChangedListener {
    public final AlertDialog dialog;

    public PasswordTextListener(DialogHolder dialogShowListener, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(String psw) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    @Override
    public void onInputFinish(String psw) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    }
}
