/*
 * Applies the result of a username availability check to the bind fragment. A taken name marks the
 * field as duplicated with state 2 and shows the server's error message. A free name marks success
 * with state 1 and an empty message.
 */
package app.onboarding2;

import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

import app.onboarding.UsernameChecker;

public class UsernameCheckCallback implements UsernameChecker.UsernameCallback {

    public final BindTidFragment fragment;

    public UsernameCheckCallback(BindTidFragment fragment) { this.fragment = fragment; }

    @Override
    public void onResult(Boolean taken, String error) {
        if (taken) {
            fragment.usernameEdit.setResult(TextValidator.Result.USERNAME_DUPLICATED);
            fragment.setFieldState(fragment.usernameEdit, 2);
            fragment.showFieldError(fragment.usernameEdit, TextValidator.Result.USERNAME_DUPLICATED, error);
        }
        else {
            fragment.usernameEdit.setResult(TextValidator.Result.SUCCESS);
            fragment.setFieldState(fragment.usernameEdit, 1);
            fragment.showFieldError(fragment.usernameEdit, TextValidator.Result.SUCCESS, "");
        }

        // Runs after the field state has changed, so the done button reflects the new result.
        fragment.updateDoneButton();
    }
}
