package app.onboarding2;

import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;

import app.onboarding.EmailChecker;

/**
 * 邮箱检测结果回调
 */
public class EmailCheckCallback implements EmailChecker.EmailCallback {
    public final SignUpFragment fragment;
    public final AutoValidateEditText editText;

    public EmailCheckCallback(SignUpFragment fragment, AutoValidateEditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    /**
     * A username returned by the check replaces the derived one before the result is applied, so
     * the sign-up intent carries it.
     */
    @Override
    public void onResult(Boolean exists, boolean hasUsername, String errorMsg, String newUsername) {
        if (hasUsername) {
            fragment.username = newUsername;
        }
        SignUpFragment.onEmailChecked(fragment, exists, errorMsg, editText);
    }
}
