/*
 * Runnable that empties the code typed into the password grid each time it runs.
 */
package app.dialog;

import com.jungly.gridpasswordview.GridPasswordView;

public class PasswordClearTask implements Runnable {
    public final GridPasswordView passwordView;

    public PasswordClearTask(DialogHolder dialogShowListener, GridPasswordView passwordView) {
        this.passwordView = passwordView;
    }

    @Override
    public void run() {
        passwordView.clearPassword();
    }
}
