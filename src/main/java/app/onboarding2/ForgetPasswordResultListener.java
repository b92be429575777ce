/*
 * Receives the reply to a password-reset request: it closes the progress dialog, shows a toast,
 * and on success hides the keyboard and closes the reset screen.
 */
package app.onboarding2;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObForgetPasswordActivity;

import account.request.AjaxCallback;
import app.core.ToastUtils;
import app.network.request.ApiResponse;
import app.util.ForumUtils;

public class ForgetPasswordResultListener implements AjaxCallback {

    public final ObForgetPasswordActivity activity;

    public ForgetPasswordResultListener(ObForgetPasswordActivity activity) { this.activity = activity; }

    @Override
    public void onResult(ApiResponse result) {
        activity.progressDialog.cancel();
        // A null reply gets only a generic error toast, and the screen stays open.
        if (result == null) {
            ToastUtils.showShort(activity, activity.getString(R.string.directory_error_msg));
        }
        else {
            ToastUtils.showShort(activity, result.description);
            // The result code and intent are set for any non-null reply, even a failed one, but
            // the activity finishes only on success.
            activity.setResult(0x25, activity.getIntent());
            if (result.success) {
                ForumUtils.hideKeyboardFromView(activity, activity.emailEditText);
                activity.finish();
            }
        }
    }
}
