/*
 * Closes the Facebook login screen from a dialog button: any click, whatever the button index,
 * finishes the activity it was built with.
 */
package app.login.facebook;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;

public class FacebookLoginCloseListener implements DialogInterface.OnClickListener {
    public final FacebookLoginActivity activity;

    public FacebookLoginCloseListener(FacebookLoginActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
