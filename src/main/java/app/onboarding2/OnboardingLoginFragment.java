/*
 * Shows the sign-in choices and gives the Google, Facebook and register rows their own click
 * listeners; the register row switches the host to email login. SocialSignInHelper is created in
 * onActivityCreated with SignUpResultListener attached, and onActivityResult forwards every result
 * to it, so it must exist before any sign-in activity returns. The host must be ObJoinActivity,
 * since the fragment casts to it and uses its action bar and popFragment. syncForums follows any
 * cached forums and uploads them.
 */
package app.onboarding2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

import app.endless.AdHelper;
import app.endless.Analytics;
import app.endless.ThemeUtils;
import app.onboarding.interest.ForumCache;
import app.onboarding.interest.OnboardingUploader;
import app.shared.BaseFragment;
import app.signin.SocialSignInHelper;

/**
 * Offers up options to login via Google account or Facebook. A link is present for people who
 * registered with their email to login using their email/password.
 *
 * @see com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity
 */
public class OnboardingLoginFragment extends BaseFragment {

    /**
     * Created in onActivityCreated; its listener receives sign-up results, and
     * LoginCallbackAdapter dismisses its progress dialog.
     */
    public SocialSignInHelper loginManager;
    /**
     * Host activity, cast in onActivityCreated and again in onHiddenChanged if still null; the
     * click listeners read it.
     */
    public ObJoinActivity activity;

    public View rootView, oauthLayout, googleLayout, facebookLayout, registerLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ObJoinActivity) getActivity();
        loginManager = new SocialSignInHelper(activity);
        loginManager.loginListener = new SignUpResultListener(this);
        ThemeUtils.applyStatusBarColor(activity, true);

        String title = getString(R.string.onboarding_login);
        AdHelper.setTitle(activity, title);

        googleLayout.setOnClickListener(new GoogleLoginClickListener(this));
        facebookLayout.setOnClickListener(new FacebookLoginClickListener(this));
        registerLayout.setOnClickListener(new EmailLoginClickListener(this));

        Analytics.loadDataAsync("login", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-in activity results are passed to the helper, which relies on onActivityCreated
        // having created it.
        loginManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Side padding is re-read so a configuration-specific margin applies; vertical padding is
        // set to 0.
        int padding = (int) getResources().getDimension(R.dimen.ob_welcome_oauth_side_margin);
        rootView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_onboardingloginfragment, container, false);
        oauthLayout = rootView.findViewById(R.id.ob_login_oauth_layout);
        googleLayout = rootView.findViewById(R.id.ob_oauth_google_layout);
        facebookLayout = rootView.findViewById(R.id.ob_oauth_facebook_layout);
        registerLayout = rootView.findViewById(R.id.ob_register_layout);

        googleLayout.setBackgroundResource(R.drawable.save_profile_google_btn_ripple);
        facebookLayout.setBackgroundResource(R.drawable.save_profile_facebook_btn_ripple);
        registerLayout.setBackgroundResource(R.drawable.save_profile_register_btn_ripple);

        // The sign-up image and text in this layout are hidden on the login screen.
        rootView.findViewById(R.id.image_sign_up).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_sign_up).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The activity is fetched here if it has not been stored yet; becoming hidden or shown
        // both hide the action bar.
        if (null == activity) {
            activity = (ObJoinActivity) getActivity();
        }

        if (null != activity) {
            ActionBar actionBar = activity.getSupportActionBar();

            if (null != actionBar) {
                actionBar.hide();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Up navigation asks the host to pop this fragment instead of finishing the activity.
            activity.popFragment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Follows the cached forums only when there are any, then always uploads the forum list.
     * Example: an empty cache skips following but still calls uploadForums.
     */
    public static void syncForums(OnboardingLoginFragment fragment) {
        ArrayList<MelvodexForum> forums = ForumCache.ForumCacheHolder.instance.getForums(fragment.activity);

        if (forums.size() > 0) {
            OnboardingUploader.followForums(fragment.activity);
        }
        if (forums.size() > 0) {
            MelvodexTracker.getInstance();
        } else {
            MelvodexTracker.getInstance();
        }
        OnboardingUploader.uploadForums(fragment.activity);
    }
}
