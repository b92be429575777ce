/*
 * Passes a login result on to the helper's loginListener. The field is read when the result
 * arrives, so a listener set later still gets it, and a null listener drops it.
 */
package app.signin;

import app.network.request.ApiResponse;

public class LoginResultForwarder implements FeedNavigator.LoginListener {
    public final SocialSignInHelper signInHelper;

    public LoginResultForwarder(SocialSignInHelper socialSignInHelper) {
        signInHelper = socialSignInHelper;
    }

    @Override
    public void onLoginResult(boolean result, ApiResponse response) {
        if (signInHelper.loginListener != null) signInHelper.loginListener.onLoginResult(result, response);
    }
}
