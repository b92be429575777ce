/*
 * Handles the username check result for the avatar screen. A true result counts as a rejection and
 * is shown on the fragment. A false result continues into account creation or social sign-in using
 * the fragment's collected fields, with UpdateCompleteCallback receiving the outcome.
 */
package app.onboarding2;

import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.TIDSignActionType;

import java.util.HashMap;

import app.endless.AdHelper;
import app.onboarding.UsernameChecker;
import app.signin.FeedNavigator;
import app.core.StringUtils;

public class AvatarUploadCallback implements UsernameChecker.UsernameCallback {
	public final AvatarUploadFragment fragment;

	public AvatarUploadCallback(AvatarUploadFragment f){this.fragment = f;}

	@Override public void onResult(Boolean result, String errorMsg) {
		// A true result means the username was rejected. The exact message "Username is already in
		// use." selects the duplicate-name error, and any other message is shown as given. A
		// failure event carrying that message is tracked.
		if (result) {
			fragment.usernameInput.setResult (TextValidator.Result.NAN);
			if ("Username is already in use.".equals(errorMsg)){
				AvatarUploadFragment.showUsernameValidation(fragment, TextValidator.Result.USERNAME_DUPLICATED, errorMsg);
			} else {
				AvatarUploadFragment.showUsernameValidation(fragment, TextValidator.Result.NAN, errorMsg);
			}
			fragment.presenter.dismissProgressDialog();
			HashMap<String , String> map = new HashMap<>();
			map.put("Success" , "false");
			map.put("Fail Reason" , errorMsg);
			MelvodexTracker.getInstance().trackEventWithParams("Update ：Update click Complete" , map);
		} else {
			// noAvatar is true only when no image was picked and the avatar URL is empty as well.
			boolean noAvatar = AdHelper.isEmptyUri(fragment.imageUri) && StringUtils.isEmpty(fragment.avatarUrl);
			UpdateCompleteCallback callback = new UpdateCompleteCallback(fragment);
			FeedNavigator navigator = new FeedNavigator(fragment.activity);
			// Email sign-up sends the password; every other action type signs in with the stored
			// token instead.
			if(fragment.actionType.equals(TIDSignActionType.SIGN_UP)){
				navigator.signUpWithEmail(fragment.username, fragment.email, fragment.password, fragment.imageUri, callback);
			} else {
				navigator.signInWithSocial(fragment.token, fragment.email, fragment.actionType, fragment.username, fragment.imageUri, noAvatar, callback);
			}

		}
	}
}
