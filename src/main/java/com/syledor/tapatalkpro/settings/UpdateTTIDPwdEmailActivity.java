/*
 * Edits the account password or email, depending on the "view_type" extra: 1 sets a first
 * password, 2 changes it, and 3 edits the email. onCreate shows the matching fields and reads the
 * stored sign-in type. For Facebook or Google sign-ins it captures an OAuth token, so a password
 * can be set without the old one. The save listener is expected to call submitPasswordChange,
 * which validates the fields and builds the request parameters. executeRequest then runs the call
 * off the main thread and reports the outcome. On success the password views set RESULT_OK before
 * finishing, which the account settings screen turns into a sign-in-again result.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.boiseriders.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.melvodex.base.config.TIDSignActionType;

import app.util.ForumUtils;
import app.constants.UserSession;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.base.BaseActivity;
import app.feed.PasswordUpdateCall;
import app.feed.PasswordUpdateTask;
import app.ui.settings.push.AccessTokenChangeTracker;
import app.main.ui.settings.SaveClickListener;
import app.endless.AdHelper;
import app.endless.ThemeUtils;

import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateTTIDPwdEmailActivity extends BaseActivity {
    /**
     * Serves both as the request code launch uses for the password views and as the code
     * MelvodexAccountSettingsActivity matches in onActivityResult.
     */
    public final static int UPDATE_SUCCESS = 10001;
    public UpdateTTIDPwdEmailActivity self;

    public int viewType;
    public AccessTokenTracker accessTokenTracker;
    public AccessToken accessToken;
    public CallbackManager callbackManager;
    public View oldPasswordLayout;
    public View newPasswordLayout;
    public View confirmPasswordLayout;
    public View emailLayout;
    public EditText oldPasswordEdit;
    public EditText newPasswordEdit;
    public EditText confirmPasswordEdit;
    public EditText emailEdit;
    public View saveButton;
    public ProgressDialog progressDialog;
    /**
     * The OAuth fields stay empty unless the stored sign-in type is a Facebook or Google connect.
     */
    public String oauthToken = "";
    public String oauthType = "";
    public String email = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.activity_change_pw_email);
        Intent intent = getIntent();
        if (intent != null)
            viewType = intent.getIntExtra("view_type", 2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setToolbar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle( viewType ==3?R.string.email:R.string.password);
        }
        oldPasswordLayout = findViewById(R.id.layout_old_password);
        newPasswordLayout = findViewById(R.id.layout_new_password);
        confirmPasswordLayout = findViewById(R.id.layout_confirm_password);
        emailLayout = findViewById(R.id.layout_email);
        oldPasswordEdit = findViewById(R.id.et_old_password);
        newPasswordEdit = findViewById(R.id.et_new_password);
        confirmPasswordEdit = findViewById(R.id.et_confirm_password);
        emailEdit = findViewById(R.id.et_email);
        saveButton = findViewById(R.id.tv_save);
        // 1: set a new password, 2: change the password, 3: change the email
        if(viewType == 1){
            oldPasswordLayout.setVisibility(View.GONE);
            newPasswordLayout.setVisibility(View.VISIBLE);
            confirmPasswordLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
        }else if(viewType == 2){
            oldPasswordLayout.setVisibility(View.VISIBLE);
            newPasswordLayout.setVisibility(View.VISIBLE);
            confirmPasswordLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
        }else if(viewType == 3){
            oldPasswordLayout.setVisibility(View.GONE);
            newPasswordLayout.setVisibility(View.GONE);
            confirmPasswordLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            UserSession userSession = UserSession.getInstance();
            emailEdit.setText(userSession.getEmail());
        }
        // Saving is handled by SaveClickListener, which receives this activity.
        saveButton.setOnClickListener(new SaveClickListener(this));
        progressDialog = new ProgressDialog(self);
        progressDialog.setMessage(self.getString(R.string.tapatalkid_progressbar));
        SharedPreferences sharedPreferences = UserSession.getInstance().prefs;
        // The stored sign-in type name is mapped back to the enum, with SIGN_IN when the key is
        // missing; a stored string that is not a constant name makes valueOf throw
        // IllegalArgumentException.
        TIDSignActionType currentActionType = TIDSignActionType.valueOf(sharedPreferences.getString("tapatalkid_login_type", TIDSignActionType.SIGN_IN.name()));
        email = UserSession.getInstance().getEmail();
        // A Facebook sign-in needs a callback manager for SDK results, a token tracker, and the
        // current access token, if one exists.
        if(currentActionType == TIDSignActionType.FACEBOOK_CONNECT) {
            oauthType = "facebook";
            callbackManager = CallbackManager.Factory.create();
            accessTokenTracker = new AccessTokenChangeTracker(this);
            accessToken = AccessToken.getCurrentAccessToken();
            if(accessToken != null)
                oauthToken = accessToken.getToken();
        }if(currentActionType == TIDSignActionType.GOOGLE_CONNECT) {
            oauthType = "google";
            // For a Google sign-in the token is the ID token of the last signed-in account, and
            // stays empty when there is none.
            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(self);
            if (signInAccount != null)
                oauthToken = signInAccount.getIdToken();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback manager exists only after a Facebook sign-in, and it needs the activity
        // results to finish SDK flows.
        if(callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tracker created for Facebook sign-ins so it no longer reports token changes
        // after the screen is gone.
        if (accessTokenTracker != null)
            accessTokenTracker.stopTracking();
    }

    public static void launch(Activity activity, int viewType) {
        Intent intent = new Intent(activity, UpdateTTIDPwdEmailActivity.class);
        intent.putExtra("view_type", viewType);
        // password screens report their result back to the caller
        if(viewType == 2 ||
                viewType == 1)
            activity.startActivityForResult(intent, UPDATE_SUCCESS);
        else
            activity.startActivity(intent);
        // Runs for both launch paths, after the activity has been started.
        AdHelper.onActivityLaunched(activity);
    }

    /**
     * Static, and works on the fields of the activity it is given. When isFbConnect is true the
     * old password is not required, and the request authenticates with the stored OAuth type,
     * token and email. Checks run in order: empty fields, a mismatch, then length, and each
     * failure shows a toast and sends nothing.
     */
    public static void submitPasswordChange(final UpdateTTIDPwdEmailActivity self, boolean isFbConnect) {
        String oldPassword = self.oldPasswordEdit.getText().toString();
        String newPassword = self.newPasswordEdit.getText().toString();
        String confirmPassword = self.confirmPasswordEdit.getText().toString();
        if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(confirmPassword) ||
                (!isFbConnect && StringUtils.isEmpty(oldPassword))) {
            ToastUtils.show(self.self, R.string.tapatalkid_confirmpassword_empty);
            return;
        }
        if(!confirmPassword.equals(newPassword)){
            ToastUtils.show(self.self, R.string.confirm_password_error);
            return;
        }
        // Passwords need at least six characters: "abcde" is rejected and "abcdef" passes.
        if(newPassword.length() <= 5 ||confirmPassword.length() <= 5) {
            ToastUtils.show(self.self, R.string.tapatalkid_password_length);
            return;
        }
        if(!newPassword.equals(confirmPassword)) {
            ToastUtils.show(self.self, R.string.tapatalkid_passwordandconfirm);
            return ;
        }
        if(isFbConnect){
            PasswordUpdateTask task = new PasswordUpdateTask(self.self);
            String oauthType = self.oauthType;
            String token = self.oauthToken;
            String email = self.email;
            HashMap<String, Object> params = new HashMap<>();
            // Passwords are hashed through ForumUtils.md5 before being put in the request
            // parameters.
            params.put("new_password", ForumUtils.md5(newPassword));
            params.put("oauth_by", oauthType);
            params.put("oauth_token", token);
            params.put("email", email);
            // BUFFER backpressure keeps emitted values queued if the observer falls behind.
            self.executeRequest(Observable.create(new PasswordUpdateCall(task, params), Emitter.BackpressureMode.BUFFER));
        }else{
            PasswordUpdateTask task = new PasswordUpdateTask(self.self);
            HashMap<String, Object> params = new HashMap<>();
            params.put("old_password", ForumUtils.md5(oldPassword));
            params.put("new_password", ForumUtils.md5(newPassword));
            self.executeRequest(Observable.create(new PasswordUpdateCall(task, params), Emitter.BackpressureMode.BUFFER));
        }
    }

    /**
     * The progress dialog shows before subscribing; the call runs on an io thread and results
     * arrive on the main thread, bound to the activity lifecycle through bindToLifecycle.
     */
    public final void executeRequest(Observable<PasswordUpdateTask.ConfigItem> observable) {
        progressDialog.show();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(self.bindToLifecycle())
                .subscribe(new Observer<PasswordUpdateTask.ConfigItem>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error dismisses the dialog and shows the same network error
                        // toast as a null result.
                        progressDialog.dismiss();
                        ToastUtils.show(self, R.string.network_error);
                    }

                    @Override
                    public void onNext(PasswordUpdateTask.ConfigItem result) {
                        progressDialog.dismiss();
                        // null: the request failed (PasswordUpdateCallback.onError); 1140: the old password was rejected
                        if (result == null) {
                            ToastUtils.show(self, R.string.network_error);
                            return;
                        }
                        // Besides code 1140, the server message in result.name is shown as it
                        // stands, success or not.
                        if (result.count == 1140) {
                            ToastUtils.show(self, self.getString(R.string.old_password_error));
                        } else {
                            ToastUtils.show(self, result.name);
                        }
                        // enabled marks success; only the password views set RESULT_OK, because
                        // only they were started for a result, and the email view just closes.
                        if(result.enabled) {
                            if(viewType == 2
                                    || viewType == 1)
                                setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
    }
}
