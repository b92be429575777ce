/*
 * Forwards every validation result from the sign-up screen's email and password fields to one
 * static handler on that screen, which tells the two fields apart by reference.
 */
package app.onboarding2;

import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

/**
 * 邮箱验证回调监听器
 */
public class EmailValidationListener implements AutoValidateEditText.ValidationCallback {
    public final SignUpFragment host;

    public EmailValidationListener(SignUpFragment host) {
        this.host = host;
    }

    @Override
    public void onValidated(AutoValidateEditText editText, TextValidator.Result result, boolean isRealTime) {
        SignUpFragment.onFieldValidated(host, editText, result, isRealTime);
    }
}
