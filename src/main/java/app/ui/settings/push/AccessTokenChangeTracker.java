/*
 * Keeps UpdateTTIDPwdEmailActivity's accessToken field in step with the Facebook SDK. Whenever the
 * SDK reports a change, the new token is written into the field, including null.
 */
package app.ui.settings.push;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;

public class AccessTokenChangeTracker extends AccessTokenTracker {

    public final UpdateTTIDPwdEmailActivity activity;

    public AccessTokenChangeTracker(UpdateTTIDPwdEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        activity.accessToken = currentAccessToken;
    }
}
