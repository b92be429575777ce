/*
 * Runs the avatar change for the account screen. A tap starts the system content picker, and the
 * picked uri comes back through onActivityResult. It then goes to uploadAvatar, whose callback
 * saves the new avatar URL and refreshes the view. Each step checks view first, because it can be
 * cleared between calls.
 */
package app.main.ui.profile.account.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syledor.tools.uploadservice.UploadManager;

import app.core.StringUtils;
import app.core.ToastUtils;
import app.forum.data.UploadInfo;
import app.forum.data.UploadedImage;
import app.main.ui.profile.account.contract.AccountSettingsPresenter;
import app.main.ui.profile.account.contract.AccountSettingsView;
import app.model.link.UserStats;
import app.upload.AccountAvatarUploadFeature;

/**
 * Picks an image from the device and uploads it as the account avatar (API user/avatar/upload).
 * The view is set to null when its screen goes away; results after that are dropped.
 */
public class AccountSettingsPresenterImpl implements AccountSettingsPresenter {
    /**
     * Tags the picker launch so onActivityResult can tell its answer apart from other results
     * reaching the same activity.
     */
    public static final int REQUEST_PICK_AVATAR = 3101;

    public AccountSettingsView view;

    public AccountSettingsPresenterImpl(AccountSettingsView view) {
        this.view = view;
    }

    public void start() {
        if (view != null) {
            view.onProfilePictureLoaded();
        }
    }

    @Override
    public void onProfilePictureClicked() {
        // Only an Activity host can start the picker for a result; any other context makes the tap
        // do nothing.
        if (view == null || !(view.getHostContext() instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        ((Activity) view.getHostContext()).startActivityForResult(intent, REQUEST_PICK_AVATAR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancelled pick, a result without a uri, or a cleared view all end
        // here with no upload.
        if (requestCode != REQUEST_PICK_AVATAR || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || view == null) {
            return;
        }
        uploadAvatar(data.getData());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Needs a non-null view, which onActivityResult ensures. The context is read once and kept by
     * the callback, so the upload can finish after the view is cleared.
     */
    public void uploadAvatar(Uri uri) {
        final Context context = view.getHostContext();
        UploadInfo info = new UploadInfo();
        info.uri = uri;
        new UploadManager(context, null).uploadRaw(new AccountAvatarUploadFeature(context, null, info), uri,
                new UploadManager.BaseCallback() {
                    @Override
                    public void onSuccess(String mime, String attach, UploadedImage resultInfo, String url) {
                        // The URL is saved even when the screen has gone; only the view refresh is
                        // skipped.
                        UserStats.getInstance(context).setAvatarUrl(url);
                        if (view != null) {
                            view.onProfilePictureUpdated();
                        }
                    }

                    @Override
                    public void onFail(UploadManager.FailType type, String errMsg) {
                        // A failure with an empty message, or one arriving after the view is
                        // cleared, shows nothing.
                        if (view != null && !StringUtils.isEmpty(errMsg)) {
                            ToastUtils.showShort(context, errMsg);
                        }
                    }
                });
    }
}
