/*
 * Shows the email login form inside ObJoinActivity. onCreateView inflates the layout and binds the
 * views. onActivityCreated then reads the save-profile flag, sets up the texts, and hands this
 * fragment to listener classes for the forgot-password link, the sign-in button, the sign-up link
 * and the watcher on both fields. The sign-in button starts disabled. joinActivity is fetched
 * again in onResume and onHiddenChanged when it is null, because other code such as
 * LoginResultListener reads it from this fragment.
 */
package app.onboarding2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.melvodex.base.forum.ForumStatus;

import app.shared.BaseFragment;
import app.endless.AdHelper;
import app.endless.ThemeUtils;
import app.endless.Analytics;
import app.feed.helper.FeedHelper;
import app.util.ForumUtils;
import app.network.request.BundleExtras;

public class EmailLoginFragment extends BaseFragment{
    public ObJoinActivity joinActivity;

    public View oauthLayout;

    public View rootView;

    public AutoValidateEditText usernameInput;
    public AutoValidateEditText passwordInput;
    public Button beginButton;
    public TextView forgetPasswordText;
    public ImageView passwordToggle;

    public TextView policyText;
    public TextView signupText;
    public View middleView;

    public boolean saveProfile = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        joinActivity = (ObJoinActivity) getActivity();
        BundleExtras bundleExtras = new BundleExtras(getArguments());
        // The flag defaults to BundleExtras.DEFAULT_BOOLEAN when missing and is passed inverted to
        // setupPasswordToggle.
        saveProfile = bundleExtras.getBoolean(
                "tag_bool_is_save_profile", BundleExtras.DEFAULT_BOOLEAN);
        ThemeUtils.applyStatusBarColor(joinActivity , true);
        String title = getString(R.string.onboarding_login);
        AdHelper.showBanner(joinActivity, title);
        // The forgot-password label is wrapped in <u> so that Html.fromHtml renders it underlined.
        forgetPasswordText.setText(Html.fromHtml("<u>" + getString(R.string.forget_password) + "</u>"));
        passwordInput.setHint(R.string.password);
        forgetPasswordText.setOnClickListener(new ForgetPasswordClickListener(this));
        beginButton.setEnabled(Boolean.FALSE);
        beginButton.setOnClickListener(new SignInClickListener(this));
        AdHelper.setupPasswordToggle(passwordToggle, passwordInput, false, !saveProfile);
        // One watcher instance is shared by both input fields.
        LoginFieldsWatcher textWatcher = new LoginFieldsWatcher(this);
        usernameInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        FeedHelper.bindEulaPolicyText(joinActivity,policyText, (ForumStatus) null);
        policyText.setVisibility(View.VISIBLE);
        String signUpString = getResources().getString(R.string.onboarding_signup);
        signupText.setText(signUpString);
        signupText.setTextColor(getResources().getColor(R.color.blue_2092f2));
        signupText.setOnClickListener(new EmailSignUpClickListener(this));
        // Focus is requested with no delay, and both fields get the same enter-key handling.
        ForumUtils.requestFocusDelayed(usernameInput, 0L);
        usernameInput.setFocusable(true);
        usernameInput.setOnKeyListener(enterKeyListener);
        passwordInput.setOnKeyListener(enterKeyListener);
        Analytics.loadDataAsync("login", true);
    }

    /**
     * Enter or search clears focus from both fields while keeping their cursors visible. Returning
     * false leaves the key event to the default handling. The check runs for both key down and key
     * up.
     */
    public View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v , int keyCode , KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH){
                usernameInput.clearFocus();
                passwordInput.clearFocus();
                usernameInput.setCursorVisible(true);
                passwordInput.setCursorVisible(true);

            }
            return false;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Side padding is read again from resources on each configuration change, so it follows
        // the new configuration; top and bottom padding are set to 0.
        int padding = (int) getResources().getDimension(
                R.dimen.ob_welcome_oauth_side_margin);
        rootView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.layout_email_register, container, false);
        oauthLayout = rootView.findViewById(R.id.ob_login_oauth_layout);
        beginButton = (Button) rootView.findViewById(R.id.ob_login_begin_button);
        beginButton.setBackgroundResource(R.drawable.button_orange_ripple);
        usernameInput = (AutoValidateEditText) rootView.findViewById(R.id.ob_login_username_et);
        passwordInput = (AutoValidateEditText) rootView.findViewById(R.id.ob_login_password_et);
        forgetPasswordText = (TextView) rootView.findViewById(R.id.ob_login_forget_password_tv);
        passwordToggle = (ImageView) rootView.findViewById(R.id.ob_login_password_btn);
        policyText = (TextView) rootView.findViewById(R.id.ob_login_policy_text);
        signupText = (TextView) rootView.findViewById(R.id.ob_login_change_tv);
        middleView = rootView.findViewById(R.id.middle_view);
        forgetPasswordText.setVisibility(View.VISIBLE);
        signupText.setVisibility(View.VISIBLE);
        middleView.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard from the password field whenever the fragment pauses.
        ForumUtils.hideKeyboardFromView(joinActivity, passwordInput);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (joinActivity == null) {
            joinActivity = (ObJoinActivity) getActivity();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(joinActivity == null){
            joinActivity = (ObJoinActivity)getActivity();
        }
        // The action bar is hidden whether the fragment becomes hidden or shown.
        androidx.appcompat.app.ActionBar actionBar = joinActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Home pops this fragment through the activity rather than finishing it.
            joinActivity.popFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
