/*
 * Signs out from the profile tab. signOut removes the stored account keys in one commit and then
 * opens the join screen, and the click handler also has the fragment refresh its items. The static
 * method is shared with the silent sign-out listener and the presenter.
 */
package app.pro.core.directory.profile.listener;

import android.app.Activity;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import app.constants.UserSession;

/**
 * Signs out of the app account: the stored account is removed and the sign-in screen opens.
 */
public class SignOutClickListener implements DialogInterface.OnClickListener {
    public final EntryProfileFragment fragment;

    public SignOutClickListener(EntryProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        signOut(fragment.activity);
        fragment.refreshItems();
    }

    public static void signOut(Activity activity) {
        // commit writes synchronously, so all six keys are gone before the join screen starts.
        UserSession.getInstance().preferences.edit()
                .remove(UserSession.KEY_AU_ID)
                .remove(UserSession.KEY_TOKEN)
                .remove(UserSession.KEY_USERNAME)
                .remove(UserSession.KEY_EMAIL)
                .remove(UserSession.KEY_AVATAR)
                .remove(UserSession.KEY_SILENT)
                .commit();
        ObJoinActivity.launch(activity, "data_from_entry_profile", null);
    }
}
