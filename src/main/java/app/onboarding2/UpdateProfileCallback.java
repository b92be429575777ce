/*
 * Handles the reply to a profile update from the avatar screen. Success stores the username and
 * moves on to uploadAvatar; failure shows the error, resets the username state and dismisses the
 * progress dialog.
 */
package app.onboarding2;

import android.content.SharedPreferences;

import com.boiseriders.R;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

import account.request.ProfileUpdater;
import app.network.request.ApiResponse;
import app.constants.UserSession;
import app.core.ToastUtils;

public class UpdateProfileCallback implements ProfileUpdater.ProfileUpdateCallback {
	public final AvatarUploadFragment fragment;

	public UpdateProfileCallback(AvatarUploadFragment f) {
		this.fragment = f;
	}

	@Override
	public void onProfileUpdated(ApiResponse response) {
		if (response != null && response.success) {
			UserSession userSession = UserSession.getInstance();
			String username = fragment.username;
			SharedPreferences.Editor editor = userSession.preferences.edit();
			editor.putString("username", username);
			// commit() writes synchronously, so the new username is stored before the avatar step
			// begins.
			editor.commit();
			fragment.uploadAvatar();
		} else {
			if (response != null) {
				String description;
				// Codes are compared modulo 10000. For example, 20112 gives 112 and shows the
				// censorship tip, while 11124 gives 1124, shows the server description and marks
				// the username as duplicated. A null response shows no toast and resets the field.
				if(response.code % 10000 == 112){
					description = fragment.activity.getString(R.string.uploading_censorship_image_tip);
				} else {
					description = response.description;
				}
				ToastUtils.showShort(fragment.activity, description);
			}
			if (response != null && response.code % 10000 == 1124) {
				fragment.usernameInput.setResult(TextValidator.Result.USERNAME_DUPLICATED);
				AvatarUploadFragment.showUsernameValidation(fragment, TextValidator.Result.USERNAME_DUPLICATED, null);
			} else {
				fragment.usernameInput.setResult(TextValidator.Result.NAN);
				AvatarUploadFragment.showUsernameValidation(fragment, TextValidator.Result.NAN, null);
			}
			fragment.presenter.dismissProgressDialog();
		}
	}
}
