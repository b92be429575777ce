/*
 * Handles the confirm button of the two-step code dialog. It hides the keyboard and reads the
 * entered code and the save checkbox. It then sends both to the pending login request's engine as
 * a "login_two_step" call and clears the forced-login flag.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.jungly.gridpasswordview.GridPasswordView;

import account.request.ForumLoginRequest;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;

public class PasswordConfirmListener implements DialogInterface.OnClickListener {
    public final DialogHolder dialogHolder;
    public final GridPasswordView passwordView;
    public final CheckBox checkBox;

    public PasswordConfirmListener(DialogHolder holder, GridPasswordView view, CheckBox savePasswordCheckBox) {
        this.dialogHolder = holder;
        this.passwordView = view;
        checkBox = savePasswordCheckBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ForumUtils.hideKeyboardFromView(dialogHolder.activity, passwordView);
        String securityCode = passwordView.getPassWord();
        boolean isSave = checkBox.isChecked();
        // This is the same cast as on cancel, so the holder's listener must be a
        // LoginDialogListener.
        ForumLoginRequest request = ((ForumLoginRequest.LoginDialogListener) dialogHolder.listener).request;
        // The argument list holds the code first and the save flag second, as a Boolean.
        ArrayList list = AnalyticsHelper.newListWith(securityCode);
        list.add(Boolean.valueOf(isSave));
        request.engine.call("login_two_step", list);
        ForumLoginRequest.FORCE_LOGIN_FLAG = false;
    }
}
