/*
 * Interface through which the tab forwards its events: init loads the account, openProfile opens
 * it, and the host's activity and permission results are passed on.
 */
package app.pro.core.directory.profile.contract;

import android.content.Intent;

/**
 * The app profile tab's logic: loads the account (API user/info) and opens its profile.
 */
public interface AccountSettingsPresenter {
    void init();

    void openProfile();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
