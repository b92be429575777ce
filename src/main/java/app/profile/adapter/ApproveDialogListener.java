/*
 * Approves the fragment's current forumUser, passing true, when the dialog button is pressed; the
 * button index is ignored.
 */
package app.profile.adapter;

import android.content.DialogInterface;

public class ApproveDialogListener implements DialogInterface.OnClickListener {
    public final ProfileFragment fragment;

    public ApproveDialogListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.approveMember(fragment.forumUser, true);
    }
}
