/*
 * Hosts the login and sign-up flow in one fragment frame. onCreate reads the "function" extra, and
 * getFragment turns it into one of three fragments, each given the launch intent's extras.
 * pushFragment records that fragment on a history stack capped at three entries, and showFragment
 * attaches it, sets the toolbar title and updates currentFragment. The back key, the close icon
 * and the toolbar home button all step back through that stack and reshow the new top, finishing
 * the activity when only one entry is left. The static launch method sets a preference flag and
 * then starts either this activity or ObInterestActivity, both with request code 37.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import app.constants.UserSession;
import app.network.request.BundleExtras;
import app.lifecycle.BaseFragment;
import app.core.ColorUtils;
import app.core.StringUtils;
import app.base.BaseActivity;
import app.onboarding2.EmailLoginFragment;
import app.onboarding2.OnboardingLoginFragment;
import app.onboarding2.SignUpFragment;
import app.onboarding.interest.AppSessionManager;
import app.endless.ThemeUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Stack;

public class ObJoinActivity extends BaseActivity {

    public Toolbar toolbar;
    public ImageView imageIcon;
    public TextView titleView;
    public boolean isLogin = false, isSignUp = false;
    /**
     * Set by showFragment to the fragment last placed in the frame, and onActivityResult forwards
     * every result to it.
     */
    public BaseFragment currentFragment;
    /**
     * Read from the "From_Feed_Card" extra in onCreate.
     */
    public boolean fromFeedCard = false;
    public String function = "";
    /**
     * Filled from the "forget_pwd_email" extra and defaults to "" when the extra is absent.
     */
    public String forgetPwdEmail = "";
    /**
     * Fragment history, with the on-screen fragment on top; pushFragment keeps it at three entries
     * or fewer.
     */
    public Stack<BaseFragment> fragmentStack = new Stack<BaseFragment>();
    /**
     * Created lazily by showProgressDialog on its first call.
     */
    public ProgressDialog progressDialog;
    /** Whether signing in should also register this device for notifications, and whether it did. */
    public boolean needRegisterNotification;
    public boolean notificationRegistered;
    public boolean isFullScreen;

    /**
     * Sets the title and toolbar visibility by fragment type, then places the fragment in the
     * frame tagged with its hash code; any other fragment type leaves the title and toolbar as
     * they were.
     */
    public void showFragment(BaseFragment fragment) {
        if (fragment instanceof EmailLoginFragment) {
            titleView.setText(R.string.onboarding_login);
            toolbar.setVisibility(View.VISIBLE);
        } else if (fragment instanceof SignUpFragment) {
            toolbar.setVisibility(View.VISIBLE);
            titleView.setText(R.string.onboarding_signup);
        } else if (fragment instanceof OnboardingLoginFragment) {
            toolbar.setVisibility(View.VISIBLE);
            titleView.setText(R.string.onboarding_login);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An empty frame gets add and an occupied one gets replace, so the frame holds one
        // fragment at a time.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentframe) == null) {
            transaction.add(R.id.fragmentframe, fragment, String.valueOf(fragment.hashCode()));
        } else {
            transaction.replace(R.id.fragmentframe, fragment, String.valueOf(fragment.hashCode()));
        }
        // Assigned before commit, so currentFragment already names the new fragment while the
        // transaction is still pending.
        currentFragment = fragment;
        transaction.commit();
        // Rebuilds the options menu so it matches the fragment that was just shown.
        invalidateOptionsMenu();
    }

    public void pushFragment(BaseFragment fragment) {
        // Drop the oldest entry so the stack holds at most three fragments
        if (fragmentStack.size() == 3) {
            // Example: with [A, B, C] and D arriving, popping fills reversed with A on top. A is
            // dropped, then B and C go back, and D follows, leaving [B, C, D].
            Stack<BaseFragment> reversed = new Stack<>();
            for (int i = 0; i < 3; i++) {
                reversed.push(fragmentStack.pop());
            }
            reversed.pop();
            fragmentStack.push(reversed.pop());
            fragmentStack.push(reversed.pop());
        }
        // With fewer than three entries, the new fragment is simply pushed, and the stack never
        // grows past three.
        fragmentStack.push(fragment);
        showFragment(fragment);
    }

    /**
     * Any value other than the three handled below, "sign_up" for example, pushes nothing, which
     * leaves the stack empty and currentFragment null.
     */
    public void getFragment() {
        switch (function) {
            case "login":
                OnboardingLoginFragment loginFragment = new OnboardingLoginFragment();
                loginFragment.setArguments(getIntent().getExtras());
                pushFragment(loginFragment);
                break;
            case "email_login":
                EmailLoginFragment emailLoginFragment = new EmailLoginFragment();
                emailLoginFragment.setArguments(getIntent().getExtras());
                pushFragment(emailLoginFragment);
                break;
            case "email_sign_up":
                SignUpFragment signUpFragment = new SignUpFragment();
                signUpFragment.setArguments(getIntent().getExtras());
                pushFragment(signUpFragment);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isFullScreen = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_entry);
        toolbar = findViewById(R.id.toolbar);
        imageIcon = findViewById(R.id.image_icon);
        titleView = findViewById(R.id.objoin_title);
        ThemeUtils.applyImmersiveWindow(this);
        // BundleExtras reads the launch intent's extras and supplies the given defaults for keys
        // that are missing.
        BundleExtras extras = new BundleExtras(getIntent());
        function = extras.getString("function", "");

        function.equalsIgnoreCase("login");
        function.equalsIgnoreCase("sign_up");
        forgetPwdEmail = extras.getString("forget_pwd_email", "");
        boolean tag_bool_is_save_profile = extras.getBoolean("tag_bool_is_save_profile", BundleExtras.DEFAULT_BOOLEAN);
        fromFeedCard = extras.getBoolean("From_Feed_Card", BundleExtras.DEFAULT_BOOLEAN);
        AppSessionManager.getInstance().register(this);
        // Needs function to be set first, because getFragment switches on it.
        getFragment();
        // The tracking event fires only when UserSession reports a bound TTID.
        if (UserSession.getInstance().isBoundTtid()) {
            MelvodexTracker.getInstance().trackEvent("Viewed Bound TTID View");
        }
        ColorUtils.tintIcon(this, imageIcon);
        imageIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reuses the back-key handling with a null event, which is fine because onKeyUp
                // looks only at the key code.
                onKeyUp(KeyEvent.KEYCODE_BACK, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The history is cleared after super.onDestroy, so no fragment references stay in the
        // stack.
        if (fragmentStack != null)  {
                fragmentStack.removeAllElements();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Home goes back one step through popFragment instead of closing the screen outright.
            popFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate's tintIcon and again on every resume, resetting the icon to the
        // themed back drawable.
        imageIcon.setImageDrawable(ColorUtils.getThemedDrawable(this, R.drawable.ic_ab_back_dark));
    }

    /**
     * Returns true for every key, so all key-up events are consumed, not only back. Example: with
     * [B, C, D] back pops D and shows C; with [B] alone it finishes without popping.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentStack.size() > 1) {
                fragmentStack.pop();
                showFragment(fragmentStack.peek());
            } else {
                finish();
            }
        }
        return true;
    }

    /**
     * Pops before checking, so with [B] it removes B, finds the stack empty and finishes, and an
     * already empty stack finishes too.
     */
    public void popFragment() {
        if (!fragmentStack.isEmpty()) {
            fragmentStack.pop();
        }
        if (fragmentStack.isEmpty()) {
            finish();
        } else {
            showFragment(fragmentStack.peek());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    public void showProgressDialog() {
        try {
            // A dialog that is already showing is left alone, so repeated calls never stack
            // dialogs.
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.tapatalkid_progressbar));
            }
            // A finishing activity creates the dialog but does not show it, and any exception from
            // show is swallowed.
            if (!isFinishing()) {
                progressDialog.setIndeterminate(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception ignore) {
        }
    }

    public static void launch(Activity context, String signFrom, String string) {
        // A null activity returns before any preference is written or any activity is started.
        if (context == null) {
            return;
        }
        // The flag is written before either activity starts, whichever path follows.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("is_inner_login_melvodex", true);
        editor.apply();

        Intent intent = new Intent();
        intent.setClass(context, ObJoinActivity.class);
        String mFunction;
        // Only the profile login entry opens the login screen; every other source goes to sign up
        switch (signFrom) {
            case "data_from_entry_profile_login":
                mFunction = "login";
                break;
            default:
                mFunction = "sign_up";
                break;
        }
        // On the sign-up path only key_data_from is passed on, and the function, save-profile and
        // forum-name extras are not set.
        if (mFunction == "sign_up") {
            intent.setClass(context, ObInterestActivity.class);
            intent.putExtra("key_data_from", signFrom);
            context.startActivityForResult(intent, 37);
            return;
        }
        intent.putExtra("function", mFunction);
        intent.putExtra("tag_bool_is_save_profile", true);
        intent.putExtra("key_data_from", signFrom);
        // The forum name is attached only when it is non-empty.
        if (!StringUtils.isEmpty(string))
            intent.putExtra("key_forum_name", string);
        // Both paths use request code 37, so the caller sees the same code whichever activity
        // answers.
        context.startActivityForResult(intent, 37);
    }
}
