/*
 * Exits the Facebook login screen from a dialog button: any click simply finishes the stored
 * activity, whichever button was pressed.
 */
package app.login.facebook;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;

public class FacebookLoginExitListener implements DialogInterface.OnClickListener {
    public final FacebookLoginActivity activity;

    public FacebookLoginExitListener(FacebookLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
