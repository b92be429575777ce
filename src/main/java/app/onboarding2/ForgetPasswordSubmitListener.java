/*
 * Handles the submit tap on the forgot-password screen: trims the entered name, rejects empty or
 * badly formatted input with a short toast, then sends an asynchronous reset request whose outcome
 * goes to ForgetPasswordResultListener.
 */
package app.onboarding2;

import android.view.View;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObForgetPasswordActivity;

import app.core.StringUtils;
import app.core.ToastUtils;
import app.endless.AdHelper;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

/**
 * Takes the text in the EditText field and validates it before submitting a password reset request.
 *
 * @see ObForgetPasswordActivity
 */
public class ForgetPasswordSubmitListener implements View.OnClickListener {

    public final ObForgetPasswordActivity activity;

    public ForgetPasswordSubmitListener(ObForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String username = AnalyticsHelper.trimmedText(activity.emailEditText);

        // Each failed check returns before any request is built, so no progress dialog appears.
        if (StringUtils.isEmpty(username)) {
            ToastUtils.showShort(activity, activity.getString(R.string.tapatalkid_username_empty));
            return;
        }

        if (!AdHelper.isValidUsername(username)) {
            ToastUtils.showShort(activity, activity.getString(R.string.tapatalkid_username_format));
            return;
        }
        String url = ForumUtils.buildUrlWithFlags(activity, "https://apis.forumapp.example/api/user/password/reset",
              false, false);
        // The name is URL-encoded and appended as the email query parameter, so spaces or reserved
        // characters in it cannot break the query.
        url = AnalyticsHelper.newBuilderStrStr(url, "&email=").append(StringUtils.urlEncode(username)).toString();
        ForumUtils.sendAjaxRequest(activity, url, new ForgetPasswordResultListener(activity));
        // The progress dialog opens only after the request has been sent.
        activity.progressDialog.show();
    }
}
