/*
 * Handles a tap on the email sign-in icon: it logs the click, feeds it to WelcomeFragment's click
 * history and opens ObJoinActivity in email-login mode.
 */
package app.onboarding.welcome;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;

public class LoginEmailClick implements View.OnClickListener {

    public final WelcomeFragment owner;

    public LoginEmailClick(WelcomeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // track the email login click.
        MelvodexTracker.getInstance().trackEventField("ob_welcome_click_start", "Type", "LoginEM");
        // After an earlier Start click, this sends the back-to-sign-in event and clears the
        // history.
        WelcomeFragment.recordClick("ob_welcome_click_start,LoginEM");
        // Login with Email, start ObJoinActivity
        Intent intent = new Intent(owner.activity, ObJoinActivity.class);
        intent.putExtra("function", "email_login");
        owner.activity.startActivity(intent);
    }
}
