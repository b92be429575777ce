/*
 * Runs a Facebook login and returns the user's profile to the caller as the activity result.
 * onCreate registers a callback on a LoginButton created in code, then either clicks that button
 * when there is no usable token or reuses the current token. Both paths end in fetchUserInfo,
 * which shows a progress dialog and sends an asynchronous Graph "me" request. The request's
 * callback dismisses the dialog, packs the token, email, name, raw JSON, id and avatar URL into a
 * RESULT_OK intent, and finishes only when an email came back; otherwise it shows one of two
 * dialogs. Login cancel, login error, the back key and any exception while parsing all finish the
 * activity.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import com.boiseriders.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import app.core.JsonWrapper;
import app.login.facebook.FacebookLoginCloseListener;
import app.login.facebook.FacebookLoginConfirmListener;
import app.login.facebook.FacebookLoginExitListener;

import org.json.JSONObject;

public class FacebookLoginActivity extends Activity {

    public AccessToken accessToken;
    public CallbackManager callbackManager;
    public LoginButton loginButton;
    public ProgressDialog progressDialog;
    /**
     * Decides which dialog appears when no email is returned: false shows the try-again dialog,
     * true shows the email-login dialog.
     */
    public boolean emailLoginTried = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK delivers login results through callbackManager, so this forwarding is what
        // triggers onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_oauth_lay);
        callbackManager = CallbackManager.Factory.create();
        loginButton = new LoginButton(this);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResults) {
                accessToken = loginResults.getAccessToken();
                fetchUserInfo(loginResults.getAccessToken());
            }

            @Override
            public void onCancel() {
                // Finishing without setResult gives the caller the default canceled result.
                finish();
            }

            @Override
            public void onError(FacebookException e) {
                finish();
            }
        });
        ProfileTracker profileTracker = new ProfileTracker() {
            @Override
            public void onCurrentProfileChanged(Profile profile, Profile profile2) {
            }
        };

        // Permissions are set before performClick, because the click starts the login request with
        // them.
        loginButton.setReadPermissions("email", "public_profile");
        accessToken = AccessToken.getCurrentAccessToken();
        // A token that carries no permissions is treated like no token at all, so login runs
        // again.
        if (accessToken == null || accessToken.getPermissions().isEmpty()) {
            loginButton.performClick();
        } else {
            fetchUserInfo(accessToken);
        }
    }

    public final void fetchUserInfo(final AccessToken accessToken) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.facebook_progress_dialog_style);
            // Style 0 is ProgressDialog.STYLE_SPINNER.
            progressDialog.setProgressStyle(0);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Captured before the asynchronous call so the result carries the token this request was
        // made with.
        final String token = accessToken.getToken();
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                if (progressDialog != null) {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
                try {
                    JsonWrapper jsonObj = new JsonWrapper(jsonObject);
                    String email = jsonObj.getString("email", "");
                    String jsonString = jsonObject.toString();
                    String name = jsonObj.getString("name", "");
                    String id = jsonObj.getString("id", "");
                    // If picture has no data object, optJSONObject returns null and the next call
                    // throws, and the catch below then finishes the activity.
                    String avatarUrl = jsonObj.getJsonObject("picture").optJSONObject("data").optString("url");
                    boolean isSilhouette = jsonObj.getJsonObject("picture").optJSONObject("data").optBoolean("is_silhouette", false);
                    // A silhouette picture is passed on as an empty avatar instead of its URL.
                    if (isSilhouette) {
                        avatarUrl = "";
                    }

                    Intent intent = new Intent();
                    intent.putExtra("token", token);
                    intent.putExtra("email", email);
                    intent.putExtra("name", name);
                    intent.putExtra("data", jsonString);
                    intent.putExtra("id", id);
                    intent.putExtra("avatar", avatarUrl);
                    // The result is set before the email check, so it already holds this intent if
                    // a dialog later leads to finish.
                    setResult(Activity.RESULT_OK, intent);
                    if (email != null && !email.equals("")) {
                        finish();
                    } else {
                        if (!emailLoginTried) {
                            showEmailRequiredDialog(FacebookLoginActivity.this);
                        } else {
                            showUseEmailLoginDialog(FacebookLoginActivity.this);
                        }
                    }
                } catch (Exception e) {
                    finish();
                }
            }
        });
        Bundle parameters = new Bundle();
        // picture.type(large) asks for the large picture, and email is present in the response
        // only when that permission was granted.
        parameters.putString("fields", "id,name,email,birthday,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();

    }

    public static void showEmailRequiredDialog(FacebookLoginActivity activity) {
        // Built on the TkLightStyle theme; the retry and cancel listeners each receive this
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.TkLightStyle));
        builder.setTitle(R.string.opps)
                .setMessage(activity.getString(R.string.facebook_require_email))
                .setPositiveButton(activity.getString(R.string.try_again), new FacebookLoginConfirmListener(activity))
                .setNegativeButton(activity.getString(R.string.cancel), new FacebookLoginCloseListener(activity))
                .create().show();
    }


    public static void showUseEmailLoginDialog(FacebookLoginActivity activity) {
        // Offers a single button, whose listener receives this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.TkLightStyle));
        builder.setTitle(R.string.aargh)
                .setMessage(activity.getString(R.string.use_email_login))
                .setPositiveButton(activity.getString(R.string.post_countdown_ok), new FacebookLoginExitListener(activity))
                .create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return false;
    }
}
