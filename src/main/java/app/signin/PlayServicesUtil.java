/*
 * Builds a Google OAuth scope string once, when the class loads, and wraps the Play services
 * availability check so that it cannot throw.
 */
package app.signin;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import app.util2.AnalyticsHelper;

public class PlayServicesUtil
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final String PLUS_PROFILE_SCOPE;

    static {
        // The result is "oauth2:" followed by the Plus profile scope, a space, and the email-read
        // scope.
        StringBuilder sb = AnalyticsHelper.newBuilderStr("oauth2:");
        sb.append(Plus.SCOPE_PLUS_PROFILE);
        sb.append(" ");
        sb.append("https://www.googleapis.com/auth/plus.profile.emails.read");
        PLUS_PROFILE_SCOPE = sb.toString();
    }

    /**
     * Returns the library's status code, where 0 is SUCCESS. If the check throws, the stack trace
     * is printed and 9 is returned, which is never SUCCESS.
     */
    public static int getPlayServicesStatus(Context context) {
        try {
            return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        } catch (Exception e) {
            e.printStackTrace();
            return 9;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

}
