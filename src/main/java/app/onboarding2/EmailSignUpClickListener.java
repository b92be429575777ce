/*
 * Switches the join activity to the email sign-up screen by setting its function field and then
 * asking it to build the matching fragment.
 */
package app.onboarding2;

import android.view.View;

public class EmailSignUpClickListener implements View.OnClickListener {

    public final EmailLoginFragment fragment;

    public EmailSignUpClickListener(EmailLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.joinActivity.function = "email_sign_up";
        fragment.joinActivity.getFragment();
    }
}
