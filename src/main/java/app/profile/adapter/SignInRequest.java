/*
 * Runs the password-reset screen and the static helpers behind it. The fragment builds its views
 * and the shared objects. handleResetResult turns a verification result into either a two-field
 * password dialog or a toast and exit, and resetPassword checks the two entries and starts the
 * update request. Both helpers read the fragment's public activity, progressDialog and resetModel
 * fields, so onActivityCreated must have run first. ResetPasswordSubscriber receives the outcome
 * and uses the same progressDialog and activity.
 */
package app.profile.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;

import app.shared.BaseFragment;
import app.base.BaseActivity;
import app.base.BaseActivity2;
import app.core.ColorUtils;
import app.core.ForumThemeHelper;
import app.core.ToastUtils;
import app.util.ForumUtils;
import app.sidemenu.SlidingMenuHelper;
import app.account.credentials.AccountRequest;
import app.account.credentials.UpdatePasswordAuthAction;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignInRequest extends BaseFragment {

    /**
     * Null until onActivityCreated; both static helpers and ResetPasswordSubscriber dereference
     * it.
     */
    public BaseActivity2 activity = null;

    public ForumStatus forumStatus = null;

    public Button resetButton = null;
    public EditText usernameEdit = null;
    public TextView tipView = null;

    public ProgressDialog progressDialog = null;
    /**
     * Copied into the username field in onActivityCreated, so it must be set before then to show.
     */
    public String username = "";
    /**
     * Built from the activity and forum status, then passed to the password-update action.
     */
    public AccountRequest resetModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.forum_forget_password_layout, container, false);

        resetButton = (Button) rootView.findViewById(R.id.forum_forget_pwd_reset_btn);
        usernameEdit = (EditText) rootView.findViewById(R.id.forum_forget_pwd_username_et);
        tipView = (TextView) rootView.findViewById(R.id.forum_login_send_password_tip_tv);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: forumStatus comes from the activity, and resetModel needs both.
        activity = (BaseActivity2) getActivity();
        forumStatus = activity.getForumStatus();
        resetModel = new AccountRequest(activity, forumStatus);

        ColorUtils.tintButton(resetButton, ForumThemeHelper.ThemeConfig.INSTANCE.getThemeColor(activity));

        resetButton.setOnClickListener(new SignClickListener(this));
        usernameEdit.setText(username);

        // Created once and shared: resetPassword shows it and ResetPasswordSubscriber dismisses
        // it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.tapatalkid_progressbar));

        // The tip string takes the forum's host URL as its format argument.
        tipView.setText(activity.getString(R.string.forum_register_bottom_tip, forumStatus.melvodexForum.getHostUrl()));

        AppCompatActivity appActivity = (AppCompatActivity) getActivity();
        if (appActivity != null) {
            ActionBar supportActionBar = appActivity.getSupportActionBar();
            if (supportActionBar != null) {
                // Runs only when there is an action bar. It switches the bar from a custom view to
                // a plain title with an up arrow, and on a sliding-menu activity it also sets up
                // the back button.
                if (appActivity instanceof BaseActivity) {
                    ((BaseActivity) appActivity).hideNavSpinner();
                }
                supportActionBar.setDisplayShowCustomEnabled(false);
                supportActionBar.setDisplayShowTitleEnabled(true);
                supportActionBar.setDisplayShowCustomEnabled(false);
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setTitle(getString(R.string.password_reset));
                if (appActivity instanceof SlidingMenuActivity) {
                    SlidingMenuHelper.showBackButton(appActivity);
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: an empty field,
     * a field shorter than 4 characters, then a mismatch. For example, "abc"/"abc" fails on
     * length, and "abcd"/"abce" passes length but fails on equality. Only a valid pair shows the
     * progress dialog and starts the update. The update runs on an I/O thread, reports on the main
     * thread and is tied to the activity lifecycle.
     */
    public static void resetPassword(SignInRequest fragment, String password, String confirm) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirm)) {
            Toast.makeText(fragment.activity, fragment.activity.getResources().getString(R.string.tapatalkid_usernameorpassword_empty), Toast.LENGTH_LONG).show();
        } else if (password.length() < 4 || confirm.length() < 4) {
            Toast.makeText(fragment.activity, fragment.activity.getResources().getString(R.string.tapatalkid_password_length), Toast.LENGTH_LONG).show();
        } else if (!password.equals(confirm)) {
            Toast.makeText(fragment.activity, fragment.activity.getResources().getString(R.string.tapatalkid_passwordandconfirm), Toast.LENGTH_LONG).show();
        } else {
            fragment.progressDialog.show();
            Observable.create(new UpdatePasswordAuthAction(fragment.resetModel, password), Emitter.BackpressureMode.BUFFER)
                    .compose(fragment.activity.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResetPasswordSubscriber(fragment));
        }
    }

    public static void handleResetResult(SignInRequest fragment, AccountRequest.AccountResult result) {
        // A verified result asks for the new password in a dialog; any other result shows its
        // error message and closes the screen.
        if (result.verified) {
            LinearLayout contentView = (LinearLayout) View.inflate(fragment.activity, R.layout.reset_layout, null);
            EditText passwordInput = (EditText) contentView.findViewById(R.id.reset_password);
            EditText confirmInput = (EditText) contentView.findViewById(R.id.reset_confirm_password);
            // Gives both fields 10dp of top and bottom padding, converted to pixels for the
            // activity's display.
            passwordInput.setPadding(0, ForumUtils.dpToPx(fragment.activity, 10.0f), 0, ForumUtils.dpToPx(fragment.activity, 10.0f));
            confirmInput.setPadding(0, ForumUtils.dpToPx(fragment.activity, 10.0f), 0, ForumUtils.dpToPx(fragment.activity, 10.0f));

            // The positive listener gets the two input fields themselves, not their current text;
            // the negative listener gets only the fragment.
            new AlertDialog.Builder(fragment.activity)
                    .setTitle(fragment.activity.getString(R.string.update_password_title))
                    .setView(contentView)
                    .setPositiveButton(fragment.activity.getResources().getString(R.string.agree), new PasswordDialogClickListener(fragment, passwordInput, confirmInput))
                    .setNegativeButton(fragment.activity.getResources().getString(R.string.cancel), new DismissDialogListener(fragment))
                    .create()
                    .show();
        } else {
            ToastUtils.showMessage(result.errorMessage);
            fragment.activity.finish();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
