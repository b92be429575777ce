/*
 * Passes each validation result from the avatar upload screen's username field to that screen's
 * static display handler, always with a null message; the field and the real-time flag are not
 * forwarded.
 */
package app.onboarding2;

import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

/**
 * 验证错误监听器
 */
public class ValidationErrorListener implements AutoValidateEditText.ValidationCallback {
    public final AvatarUploadFragment host;

    public ValidationErrorListener(AvatarUploadFragment host) {
        this.host = host;
    }

    @Override
    public void onValidated(AutoValidateEditText editText, TextValidator.Result result, boolean isRealTime) {
        // 显示用户名验证错误
        AvatarUploadFragment.showUsernameValidation(host, result, null);
    }
}
