/*
 * What the presenter calls on the screen, plus the host context it uses to start activities.
 */
package app.main.ui.profile.account.contract;

import android.content.Context;

/**
 * The account settings screen as its presenter sees it.
 */
public interface AccountSettingsView {
    void onProfilePictureLoaded();

    void onProfilePictureUpdated();

    Context getHostContext();
}
