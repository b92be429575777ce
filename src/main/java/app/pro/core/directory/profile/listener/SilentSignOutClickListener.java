/*
 * Does the same thing as SignOutClickListener's click through its static signOut: the stored
 * account keys are cleared, the join screen opens and the fragment refreshes its items.
 */
package app.pro.core.directory.profile.listener;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;

/**
 * A silent (unregistered) user signs out without saving the profile.
 */
public class SilentSignOutClickListener implements DialogInterface.OnClickListener {
    public final EntryProfileFragment fragment;

    public SilentSignOutClickListener(EntryProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SignOutClickListener.signOut(fragment.activity);
        fragment.refreshItems();
    }
}
