/*
 * Handles the parsed answer of a sign-in or sign-up post sent by FeedNavigator.send. onResult
 * decides success, then either updates UserSession or shows the error. After a success it may
 * upload the avatar first. It ends in notifyListener, which reaches the LoginListener once per
 * answer.
 */
package app.signin;

import android.net.Uri;

import com.melvodex.base.config.TIDSignActionType;
import com.syledor.tools.uploadservice.UploadManager;

import app.constants.UserSession;
import app.core.LogUtils;
import app.core.ToastUtils;
import app.endless.AdHelper;
import app.endless.Analytics;
import app.feed.ResultNotifier;
import app.forum.data.UploadInfo;
import app.network.request.ApiResponse;
import app.upload.AccountAvatarUploadFeature;

/**
 * Ends an app-account sign-in or sign-up: a successful answer's account (au_id, token, username,
 * ...) becomes the signed-in session; a failed one shows the server's description. The listener
 * hears the outcome either way; after a success with a picked avatar, once the avatar is uploaded
 * (as the onboarding avatar step uploads it).
 */
public class SignActionCallback implements ResultNotifier.ResultCallback {

    public final FeedNavigator navigator;
    public final TIDSignActionType type;
    public final FeedNavigator.LoginListener listener;
    /**
     * Set by FeedNavigator.send after construction; a value AdHelper.isEmptyUri reports empty
     * means no upload.
     */
    public Uri avatar;

    public SignActionCallback(FeedNavigator navigator, TIDSignActionType type, FeedNavigator.LoginListener listener) {
        this.navigator = navigator;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onResult(ApiResponse response) {
        // Success needs all four: a non-null answer, its success flag, data, and a positive au_id.
        // An answer with success true but au_id 0 or missing counts as a failure.
        boolean success = response != null && response.success && response.data != null
                && response.data.optInt("au_id", 0) > 0;
        if (success) {
            // The session is updated before the upload starts, so the upload runs under the new
            // account.
            UserSession.getInstance().updateUser(response.data, false);
            LogUtils.log("track_account", "Helper - " + type + " success", 'd');
            if (!AdHelper.isEmptyUri(avatar)) {
                UploadInfo info = new UploadInfo();
                info.fileName = Analytics.getDisplayName(navigator.context, avatar);
                new UploadManager(navigator.context, null).uploadRaw(new AccountAvatarUploadFeature(navigator.context, null, info),
                        avatar, new UploadManager.PairCallback() {
                            @Override
                            public void onResult(String result, String secondResult) {
                                // Both upload outcomes report sign-in success: a failed upload
                                // does not undo the session.
                                notifyListener(true, response);
                            }

                            @Override
                            public void onFail(UploadManager.FailType failType, String error) {
                                notifyListener(true, response);
                            }
                        });
                // Returning leaves notification to the upload callbacks, so the listener is not
                // told twice.
                return;
            }
        } else {
            String message = response == null ? null : response.description;
            // An empty or missing description shows no toast, but the listener still hears the
            // failure.
            if (message != null && message.length() > 0) {
                ToastUtils.showShort(navigator.context, message);
            }
        }
        notifyListener(success, response);
    }

    void notifyListener(boolean success, ApiResponse response) {
        if (listener != null) {
            listener.onLoginResult(success, response);
            listener.onResult(success, response);
        }
    }
}
