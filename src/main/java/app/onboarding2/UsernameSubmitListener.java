/*
 * Handles the username submit button in onboarding, storing the typed name on the host fragment
 * and branching on it. Empty input shows a toast, and other out-of-range lengths show an inline
 * error. A valid name opens a progress dialog. In mode 1 it then uploads the avatar directly when
 * the name equals the saved one ignoring case, or else sends a profile update. In other modes it
 * checks whether the name exists. Callbacks built on the host carry the results.
 */
package app.onboarding2;

import android.view.View;

import com.boiseriders.R;

import account.request.ProfileUpdater;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.onboarding.UsernameChecker;
import app.signin.SocialSignInHelper;
import app.util2.AnalyticsHelper;

import java.util.HashMap;

public class UsernameSubmitListener implements View.OnClickListener {
    public final AvatarUploadFragment host;

    public UsernameSubmitListener(AvatarUploadFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.username = AnalyticsHelper.textOf(host.usernameInput);
        if(StringUtils.isEmpty(host.username)) {
            ToastUtils.showShort(host.activity,host.getResources().getString(R.string.tapatalkid_updateusername_empty));
        }else if(host.username.length() >= 3 && host.username.length() <= 32) {
            host.presenter= new SocialSignInHelper(host.activity);
            host.presenter.showProgressDialog();
            if(host.mode == 1){
                if(host.username.equalsIgnoreCase(host.savedUsername)){
                    //just upload avatar
                    host.uploadAvatar();
                }else {
                    ProfileUpdater updater = new ProfileUpdater(host.activity);
                    UpdateProfileCallback callback = new UpdateProfileCallback(host);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("username", host.username);
                    updater.updateProfile(params, callback);
                }
            }else {
                new UsernameChecker(host.activity).checkUsernameExists(host.username,new AvatarUploadCallback(host));
            }
        }else {
            host.usernameErrorTip.setVisibility(View.VISIBLE);
            host.usernameErrorTip.setText(host.getResources().getString(R.string.tapatalkid_username_length));
        }
    }
}
