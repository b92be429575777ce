/*
 * Passes validation results from the username and password fields to the fragment's static
 * handler, which updates the icons, the error tip, the done button and the username availability
 * check.
 */
package app.onboarding2;

import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

public class BindTidValidatorCallback implements AutoValidateEditText.Callback {

    public final BindTidFragment fragment;

    public BindTidValidatorCallback(BindTidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValidationResult(AutoValidateEditText validateEditText, TextValidator.Result result, boolean needFinished) {
        BindTidFragment.onValidationResult(fragment, validateEditText, result, needFinished);
    }
}
