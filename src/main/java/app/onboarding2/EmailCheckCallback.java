/*
 * Carries the answer of an asynchronous email-existence check back into the sign-up screen,
 * remembering which field and which email text started the check.
 */
package app.onboarding2;

import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;

import app.onboarding.EmailChecker;
import app.util2.AnalyticsHelper;

/**
 * 邮箱检测结果回调
 */
public class EmailCheckCallback implements EmailChecker.EmailCallback {
    public final SignUpFragment fragment;
    public final AutoValidateEditText editText;
    public final String email;

    public EmailCheckCallback(SignUpFragment fragment, AutoValidateEditText editText, String email) {
        this.fragment = fragment;
        this.editText = editText;
        this.email = email;
    }

    @Override
    public void onResult(Boolean exists, boolean hasUsername, String errorMsg, String newUsername) {
        // An answer for an email that the field no longer holds no longer applies.
        if (!email.equals(AnalyticsHelper.trimmedValidatedText(editText))) {
            return;
        }
        // A username returned by the check replaces the one the screen derived from the email
        // before sending it, and that value is what the submit click passes on.
        if (hasUsername) {
            fragment.username = newUsername;
        }
        // The availability answer and any server message are then applied to the field by
        // onEmailChecked.
        SignUpFragment.onEmailChecked(fragment, exists, errorMsg, editText);
    }
}
