/*
 * Opens the forgot-password screen from the email login fragment. Before starting it, focus is
 * cleared from both inputs. The screen receives the typed username, the save-profile flag and the
 * onboarding-theme flag from the join activity's own intent.
 */
package app.onboarding2;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObForgetPasswordActivity;

public class ForgetPasswordClickListener implements View.OnClickListener {

    public final EmailLoginFragment fragment;

    public ForgetPasswordClickListener(EmailLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.usernameInput.clearFocus();
        fragment.passwordInput.clearFocus();
        fragment.usernameInput.setCursorVisible(true);
        fragment.passwordInput.setCursorVisible(true);

        Intent intent = new Intent(fragment.joinActivity, ObForgetPasswordActivity.class);
        intent.putExtra("def_username", fragment.usernameInput.getText().toString());
        intent.putExtra("tag_save_profile", fragment.saveProfile);
        // This is false when the join activity was started without the extra.
        intent.putExtra("is_onboarding_theme", fragment.joinActivity.getIntent().getBooleanExtra("is_onboarding_theme", false));
        fragment.joinActivity.startActivity(intent);
    }
}
