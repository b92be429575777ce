/*
 * Shows the onboarding login choices (Google, Facebook, register and not now) and connects each
 * one to a listener that reads this fragment's public fields. Views are bound in onCreateView.
 * onActivityCreated then reads the arguments, builds the social sign-in helper with its two result
 * listeners, attaches the click handlers and picks a subtitle, so the listeners depend on that
 * order. Activity results are passed on to the helper, and the avatar bitmap is recycled on
 * destroy.
 */
package app.onboarding2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import app.base.BaseFragment;
import app.endless.Analytics;
import app.network.request.BundleExtras;
import app.signin.SocialSignInHelper;

public class OnboardingLoginFragment2 extends BaseFragment {

    /**
     * Read from the arguments, and empty when absent.
     */
    public String forumName;

    public View contentView;
    public View oauthLayout;
    public View googleLayout;
    public View facebookLayout;
    public View registerLayout;
    public TextView signUpText;
    public TextView notNowText;
    /**
     * The source of this screen, read from the arguments and empty when absent. Listeners compare
     * it with fixed strings to choose events and navigation.
     */
    public String dataFrom;
    /**
     * The host activity, cached in onActivityCreated and filled again in onResume when null.
     * Listeners check its type to decide what to do.
     */
    public Activity activity;
    /**
     * Created in onActivityCreated, and onActivityResult relies on it having been set by then.
     */
    public SocialSignInHelper socialLoginHelper;
    /**
     * The bind fields start as empty strings. bindDefault is not assigned anywhere in this
     * fragment.
     */
    public String bindUsername = "";
    public String bindEmail = "";
    public String bindAvatar = "";
    public String bindDefault = "";
    /**
     * Recycled in onDestroy when it has been set.
     */
    public Bitmap avatarBitmap = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the sign-in helper without being filtered by request code.
        socialLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.layout_onboardingloginfragment, container, false);

        oauthLayout = contentView.findViewById(R.id.ob_login_oauth_layout);
        googleLayout = contentView.findViewById(R.id.ob_oauth_google_layout);
        facebookLayout = contentView.findViewById(R.id.ob_oauth_facebook_layout);
        registerLayout = contentView.findViewById(R.id.ob_register_layout);

        googleLayout.setBackgroundResource(R.drawable.save_profile_google_btn_ripple);
        facebookLayout.setBackgroundResource(R.drawable.save_profile_facebook_btn_ripple);
        registerLayout.setBackgroundResource(R.drawable.save_profile_register_btn_ripple);

        notNowText = contentView.findViewById(R.id.not_now_tv);
        notNowText.setVisibility(View.VISIBLE);

        signUpText = contentView.findViewById(R.id.tv_sign_up);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        BundleExtras bundleExtras = new BundleExtras(getArguments());

        bundleExtras.getBoolean("tag_bool_is_save_profile", BundleExtras.DEFAULT_BOOLEAN);
        dataFrom = bundleExtras.getString("key_data_from", "");
        forumName = bundleExtras.getString("key_forum_name", "");
        bindAvatar = bundleExtras.getString("signup_bind_avatar", "");
        bindEmail = bundleExtras.getString("signup_bind_email", "");
        bindUsername = bundleExtras.getString("signup_bind_username", "");

        // Both listeners are attached before any button gets a click handler, so a login started
        // from this screen always has them in place. loginListener handles the sign-in outcome,
        // and callback saves the interest selection.
        socialLoginHelper = new SocialSignInHelper(getActivity());
        socialLoginHelper.loginListener = new SignInResultListener(this);
        socialLoginHelper.callback = new InterestResultListener(this);

        googleLayout.setOnClickListener(new GoogleOauthClickListener(this));
        facebookLayout.setOnClickListener(new FacebookOauthClickListener(this));
        registerLayout.setOnClickListener(new FinishOnboardingClickListener(this));
        notNowText.setOnClickListener(new SkipClickListener(this));

        // Any other dataFrom value, including the empty default, keeps the subtitle text from the
        // layout.
        switch (dataFrom) {
            case "data_from_30_days":
                signUpText.setText(getText(R.string.ob_end_login_subtitle));
                break;
            case "data_from_upload_photo":
                signUpText.setText(getText(R.string.topic_upload_image_save_profile_dialog_message));
                break;
        };

        loadIfReady();
        Analytics.loadDataAsync("register", true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // activity is still null if this runs before onActivityCreated, and in that case the
        // instanceof check fails and nothing happens. The viewed event is sent only for the
        // end-of-onboarding sources.
        if (isVisibleToUser && activity instanceof ObInterestActivity) {
            ((ObInterestActivity) activity).setActionVisible(false);

            if ("type_for_end_ob".equals(dataFrom) || "type_end_ob_search".equals(dataFrom)) {
                MelvodexTracker.getInstance().trackEvent("ob_result_viewed");
            }
        }
    }

    @Override
    public void loadData() { }

    @Override
    public void onDestroy() {
        // recycle is wrapped in a try so that an exception there cannot stop super.onDestroy from
        // running.
        if (avatarBitmap != null) {
            try {
                avatarBitmap.recycle();
            } catch (Exception e) { }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is always consumed. It pops the fragment only inside the join activity, and in
        // other hosts it just records the back event.
        if (android.R.id.home == item.getItemId()) {
            if (activity instanceof ObJoinActivity) {
                ((ObJoinActivity) activity).popFragment();
            }
            MelvodexTracker.getInstance().trackEvent("Sign Up_Back");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the cached activity when the fragment resumes without it.
        if (activity == null) {
            activity = getActivity();
        }
    }
}
