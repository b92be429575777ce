/*
 * Dialog button handler that records that an email login was tried, then restarts Facebook login
 * asking only for the email read permission.
 */
package app.login.facebook;

import android.content.DialogInterface;

import com.facebook.login.LoginManager;
import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;

import java.util.Arrays;

public class FacebookLoginConfirmListener implements DialogInterface.OnClickListener {
    public final FacebookLoginActivity activity;

    public FacebookLoginConfirmListener(FacebookLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is set before the login request is launched, so it is already recorded when the
        // new login flow begins.
        activity.emailLoginTried = true;
        // 提示用户之后，用户可以再次尝试登录；
        LoginManager.getInstance().logInWithReadPermissions(
                activity
                , Arrays.asList( "email"));
    }
}
