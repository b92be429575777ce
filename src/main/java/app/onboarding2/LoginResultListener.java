/*
 * Continues the email login once the result arrives. On success it may record the notification
 * registration flag, uploads any locally cached forums, and runs the login-success step. It then
 * sends a profile update with the MD5 of the session email and hands the rest to
 * ForumLoadListener. On failure it only dismisses the activity's progress dialog.
 */
package app.onboarding2;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

import app.network.request.ApiResponse;
import app.signin.FeedNavigator;
import app.onboarding.interest.OnboardingUploader;
import app.onboarding.interest.ForumCache;
import app.feed.forum.ProfileUpdateRequest;
import app.util.ForumUtils;
import app.util.ForumManager;

public class LoginResultListener implements FeedNavigator.LoginListener{
	public final EmailLoginFragment loginFragment;

	public LoginResultListener(EmailLoginFragment f){this.loginFragment = f;}

	@Override public void onLoginResult(boolean result, ApiResponse response) {
		if(result){
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(loginFragment.joinActivity);
			SharedPreferences.Editor edit = prefs.edit();
			// A missing handle reads as "", so only a stored "melvodexId" (any case) skips
			// recording the notification flag.
			if(!prefs.getString("handle", "").equalsIgnoreCase("melvodexId")) {
				ObJoinActivity joinActivity = loginFragment.joinActivity;
				// The flag is saved only when the activity asked for notification registration.
				// The in-memory field and the stored preference are set together.
				if (joinActivity.needRegisterNotification) {
					joinActivity.notificationRegistered = true;
					edit.putBoolean("notification_register", true);
					edit.apply();
				}
			}
			ArrayList<MelvodexForum> localForums = ForumCache.ForumCacheHolder.instance.getForums(loginFragment.joinActivity);
			// Locally cached forums are uploaded only when the cache is not empty.
			if (localForums.size() > 0) {
				OnboardingUploader.uploadForums(loginFragment.joinActivity);
			}
			if (localForums.size() > 0) {
				MelvodexTracker.getInstance();
			} else {
				MelvodexTracker.getInstance();
			}
			OnboardingUploader.onLoginSucceeded(loginFragment.joinActivity);
			ProfileUpdateRequest request = new ProfileUpdateRequest ( loginFragment.joinActivity );
			request.hash = ForumUtils.md5 ( app.constants.UserSession.getInstance().getEmail() );
			request.send ( new ForumLoadListener ( loginFragment ));
            return;
		}
        ObJoinActivity joinActivity = loginFragment.joinActivity;
        ProgressDialog progress = joinActivity.progressDialog;
        // Any exception from dismiss is swallowed, so the failure path still ends normally.
        if(progress != null && progress.isShowing()) {
            try {
                joinActivity.progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
	}
}
