/*
 * Drives Google and Facebook sign-in for an activity held weakly, then sends the returned identity
 * either to an account login or to the sign-up screen. The start methods launch the provider
 * screen with request code 4097 (Google) or 4098 (Facebook). Results come back through this
 * class's onActivityResult, which the host activity has to call. Both success paths call
 * checkEmailAndLogin, which asks EmailChecker whether the email exists and then logs in through
 * FeedNavigator or opens ObUploadAvatarActivity. A progress dialog, owned here or by an
 * ObJoinActivity host, covers the wait, and SignInListener hears the provider outcome.
 */
package app.signin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.boiseriders.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;
import com.melvodex.base.config.TIDSignActionType;

import app.endless.AdHelper;
import app.onboarding.EmailChecker;
import app.constants.Engine;
import app.core.LogUtils;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.network.request.BundleExtras;
import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

public class SocialSignInHelper {

    /**
     * Weak, so a pending sign-in does not keep a destroyed activity alive. Most methods re-read it
     * and stop when it is null.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Created lazily by showProgressDialog and reused afterwards. It is not used when the host is
     * an ObJoinActivity, which shows its own dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Told the provider outcome. isGoogle is false for Facebook, and isSuccess reflects only the
     * provider step, not the later login or sign-up.
     */
    public SignInListener callback;
    /**
     * Read by LoginResultForwarder when the login answers, so it can be set or replaced after the
     * login starts. If it is null, the result is dropped.
     */
    public FeedNavigator.LoginListener loginListener;
    /**
     * Switches checkEmailAndLogin from the sign-in branch (login or sign-up) to the join-forum
     * branch.
     */
    public boolean isJoiningForum = false;

    public interface SignInListener {
        void onSignInResult(boolean isGoogle, boolean isSuccess);
    }

    public SocialSignInHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Shows a spinner without duplicating it. ObJoinActivity hosts use their own dialog, and a
     * dialog that is already showing is left alone. Any exception is swallowed, so a dialog
     * problem never stops the sign-in flow.
     */
    public void showProgressDialog() {

        try {
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (activity instanceof ObJoinActivity) {
                ((ObJoinActivity) activity).showProgressDialog();
                return;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(
                        activity.getResources().getString(R.string.tapatalkid_progressbar));
            }
            // Checked again just before show(); anything show() throws lands in the empty catch
            // below.
            if (!activity.isFinishing()) {
                progressDialog.setIndeterminate(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Mirrors showProgressDialog. For an ObJoinActivity host, only that activity's dialog is
     * dismissed and the helper's own dialog is never touched. Dismiss errors are ignored.
     */
    public void dismissProgressDialog() {
        Activity activity = activityRef.get();
        if (activity != null && activity instanceof ObJoinActivity) {
            ObJoinActivity obJoinActivity = (ObJoinActivity) activity;
            if (obJoinActivity.progressDialog != null && obJoinActivity.progressDialog
                    .isShowing()) {
                try {
                    obJoinActivity.progressDialog.dismiss();
                } catch (Exception ignored) {
                }
            }
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns early when the activity is gone or finishing. The options below match
     * startGoogleLogin, so the sign-out client is configured like the sign-in one.
     */
    public void signOutGoogle() {
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        Activity activity = activityRef.get();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestIdToken(activity.getString(R.string.default_web_client_id)).build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        mGoogleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }

    /**
     * The result arrives in onActivityResult under request code 4098. When there is no activity,
     * nothing is launched.
     */
    public void startFacebookLogin() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, FacebookLoginActivity.class);
        activity.startActivityForResult(intent, 4098);
    }

    public void startGoogleLogin() {
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        Activity activity = activityRef.get();
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);

        // Only SUCCESS goes on. Missing, outdated or disabled Play services get Google's own error
        // dialog (request code 0, no cancel listener). Any other status gets only a toast. In both
        // cases no progress dialog is shown.
        if (status != ConnectionResult.SUCCESS) {
            if (status == ConnectionResult.SERVICE_MISSING || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || status == ConnectionResult.SERVICE_DISABLED) {
                Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, status, 0, null);
                if (errorDialog != null) {
                    errorDialog.show();
                }
            } else {
                ToastUtils.showResource(activity, R.string.google_services_not_available);
            }
            return;
        }
        // Shown before launching. It is dismissed in onActivityResult when the sign-in throws, by
        // the email-check callback on a failed lookup, or just before sign-up opens.
        showProgressDialog();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestIdToken(activity.getString(R.string.default_web_client_id)).build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // 4097 is the code onActivityResult matches for the Google branch.
        activity.startActivityForResult(signInIntent, 4097);
    }

    /**
     * Uses the application context rather than the activity. The result goes to
     * LoginResultForwarder, which reads signInHelper.loginListener only when the login answers.
     */
    public static void loginToMelvodex(SocialSignInHelper signInHelper, String token, String email,
            TIDSignActionType signActionType) {
        new FeedNavigator(MelvodexApp.appContext).login(token,
                email,
                signActionType, null, null, false,
                new LoginResultForwarder(signInHelper));
    }

    /**
     * Handles only 4097 (Google) and 4098 (Facebook); any other request code does nothing. The
     * Google branch ignores resultCode and reads the outcome from the intent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4097) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            Activity activity = activityRef.get();
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException when sign-in failed or was cancelled. The catch
                // below turns that into a failed callback and a network-error toast.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    String userEmail = account.getEmail();
                    String nameInEmail = userEmail.substring(0, userEmail.indexOf("@"));
                    // String.valueOf turns a missing photo URL into the text "null", not a null
                    // reference.
                    String avatar = String.valueOf(account.getPhotoUrl());
                    checkEmailAndLogin(account.getIdToken(), userEmail, nameInEmail, avatar,
                            TIDSignActionType.GOOGLE_CONNECT);
                    if (callback != null) {
                        // Here true only means Google returned an account. The Melvodex login or
                        // registration is still pending.
                        callback.onSignInResult(true, true);
                    }

                } else {
                    if (callback != null) {
                        callback.onSignInResult(true, false);
                    }
                }
            } catch (Exception e) {
                // Closes the spinner shown by startGoogleLogin before the callback and the user
                // are told about the failure.
                dismissProgressDialog();
                if (callback != null) {
                    callback.onSignInResult(true, false);
                }
                ToastUtils.showShort(activity, activity.getString(R.string.network_error));
            }
        } else if (requestCode == 4098) {
            // A cancelled or failed Facebook screen goes to the else branch, which ends with a
            // long unknown-error toast.
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.writeLog("track_account", "SignUtil - OnFacebookBack - OK",
                        'd');
                // Shown here rather than in startFacebookLogin, so the spinner covers only the
                // email check and login after the Facebook screen returns.
                showProgressDialog();
                final String email = data.getStringExtra("email");

                // With an empty email extra there is nothing to look up. The flow stops with an
                // explanatory dialog and a failed callback, and the spinner just shown is closed.
                if (StringUtils.isEmpty(email)) {
                    dismissProgressDialog();
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        AlertDialog.Builder ab = new AlertDialog.Builder(
                                activity);
                        ab.setTitle(R.string.email_required);
                        ab.setMessage(R.string.email_required_tip);
                        ab.setNegativeButton(R.string.ok, null);
                        ab.show();
                    }
                    if (callback != null) {
                        callback.onSignInResult(false, false);
                    }
                    return;
                }
                // Reported as success as soon as an email exists, before the email check and login
                // have run.
                if (callback != null) {
                    callback.onSignInResult(false, true);
                }

                // The "token" extra is passed to checkEmailAndLogin as the login token, in the
                // same place as the Google ID token above.
                String nonce = data.getStringExtra("token");
                // Same local-part fallback name as in the Google branch.
                String nameInEmail = email.substring(0, email.indexOf("@"));
                String ext = data.getStringExtra("data");
                String id = data.getStringExtra("id");
                String avatar = data.getStringExtra("avatar");
                checkEmailAndLogin(nonce, email, nameInEmail, avatar,
                        TIDSignActionType.FACEBOOK_CONNECT);

            } else {
                if (callback != null) {
                    callback.onSignInResult(false, false);
                }
                LogUtils.writeLog("track_account",
                        "SignUtil - OnFacebookBack - Err " + resultCode, 'w');
                AdHelper.logError("OnFacebookBack with error code : " + resultCode);
                dismissProgressDialog();
                // Uses the application context, so the toast does not depend on the activity
                // reference.
                Toast.makeText(MelvodexApp.appContext,
                        MelvodexApp.appContext.getResources().getString(R.string.unknown_error),
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Asks EmailChecker whether the email is registered and picks the next step in its callback.
     * Returns without any callback or dismissal when the email is empty or the activity is gone.
     */
    public final void checkEmailAndLogin(final String token, final String email, final String username,
            final String avatarUrl,
            final TIDSignActionType actionType) {
        LogUtils.writeLog("track_account", "SignUtil - CheckEmail - Start", 'd');
        if (StringUtils.isEmpty(email)) {
            return ;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return ;
        }

        new EmailChecker(activity).checkEmailExists(email, username,
                new EmailChecker.EmailCallback() {
                    @Override
                    public void onResult(Boolean result, boolean hasName, String title,
                                         String name) {
                        LogUtils.writeLog("track_account",
                                "SignUtil - CheckEmail - Callback", 'd');
                        // Re-read because the activity may have finished before the callback ran.
                        // In that case the result is dropped.
                        Activity activity = activityRef.get();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // null means the lookup itself failed, as opposed to true (registered) or
                        // false (not registered). A toast naming "CheckEmailExist" is shown, the
                        // spinner is closed, and nothing else happens.
                        if (result == null) {
                            ToastUtils
                                    .showShort(activity, activity.getString(R.string.network_error_param, "CheckEmailExist"));
                            dismissProgressDialog();
                            return;
                        }
                        // 1. join forum
                        if (isJoiningForum) {
                            if (result && !((Engine) null).getForumStatus().canCheckPassword()) {
                                AlertDialog.Builder builder = new AlertDialog
                                        .Builder(activity);
                                builder.setMessage(R.string.joinforum_different_email_error);
                                builder.setPositiveButton(R.string.ok, null);
                                builder.show();
                                dismissProgressDialog();
                            } else {
                                // In the join-forum branch, an unregistered email also goes
                                // straight to login; no sign-up screen is opened here.
                                loginToMelvodex(SocialSignInHelper.this, token, email,
                                        actionType);
                            }
                        } else {
                            // 2. sign in
                            if (result) {// login
                                // A registered email logs in with the provider token and the
                                // action type.
                                LogUtils.writeLog("track_account",
                                        "SignUtil - CheckEmail - Has result, try login", 'd');
                                SocialSignInHelper.loginToMelvodex(SocialSignInHelper.this, token, email,
                                        actionType);
                            } else {
                                LogUtils.writeLog("track_account",
                                        "SignUtil - CheckEmail - No result, try register", 'd');
                                String userName;
                                // Prefers the name EmailChecker returned. For example, hasName
                                // true with name "Jo R" uses "Jo R", while hasName false or an
                                // empty name falls back to the email prefix passed in as username.
                                if (hasName && !StringUtils.isEmpty(name)) {
                                    userName = name;
                                } else {
                                    userName = username;
                                }
                                SocialSignInHelper.enterSignUpActivity(SocialSignInHelper.this, token, email,
                                        userName, avatarUrl, actionType);
                            }
                        }
                    }
                });
    }

    // go sign up
    private static void enterSignUpActivity(SocialSignInHelper signViewBinder, String token, String email, String username,
            String avatar, final TIDSignActionType actionType) {
        // When the activity has been cleared, nothing is launched.
        Activity activity = signViewBinder.activityRef.get();
        if (activity != null) {
            // Reads the flag from the intent that started the host activity, so the sign-up screen
            // follows the way the host was opened.
            BundleExtras bundleExtras = new BundleExtras(activity.getIntent());
            // Closed before the new activity starts, so the spinner does not stay behind the
            // sign-up screen.
            signViewBinder.dismissProgressDialog();
            Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
            // A profile-saving host gets the non-onboarding theme plus the save-profile flag.
            // Otherwise only the onboarding-theme flag is set, to true.
            if (bundleExtras.getBoolean(
                    "tag_bool_is_save_profile", BundleExtras.DEFAULT_BOOLEAN)) {
                intent.putExtra("is_onboarding_theme", false);
                intent.putExtra("intent_bool_is_save_profile",
                        true);
            } else {
                intent.putExtra("is_onboarding_theme", true);
            }
            // The provider identity travels as extras: the action type tells the sign-up screen
            // which provider, along with its token, email, chosen name and avatar URL.
            intent.putExtra("action_type", actionType);
            intent.putExtra("token", token);
            intent.putExtra("email", email);
            intent.putExtra("username", username);
            intent.putExtra("avatar_url", avatar);
            // Started with startActivity, so no result comes back to onActivityResult here.
            activity.startActivity(intent);
        }

    }

}
