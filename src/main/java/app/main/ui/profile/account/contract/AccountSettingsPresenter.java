/*
 * The calls the account settings screen forwards to its presenter: the avatar tap, plus the
 * activity and permission results that follow it.
 */
package app.main.ui.profile.account.contract;

import android.content.Intent;

/**
 * The account settings screen's logic: the profile picture pick and upload.
 */
public interface AccountSettingsPresenter {
    void onProfilePictureClicked();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
