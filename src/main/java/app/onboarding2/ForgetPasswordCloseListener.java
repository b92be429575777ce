/*
 * Finishes the forgot-password activity given at construction whenever the view it is attached to
 * is clicked.
 */
package app.onboarding2;

import android.view.View;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObForgetPasswordActivity;

/**
 * Closes the activity.
 *
 * @see ObForgetPasswordActivity
 */
public class ForgetPasswordCloseListener implements View.OnClickListener {

    public final ObForgetPasswordActivity activity;

    public ForgetPasswordCloseListener(ObForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
