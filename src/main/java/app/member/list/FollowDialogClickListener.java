/*
 * Handles the negative button of the approve dialog built by MemberListFragment.showApproveDialog.
 * It calls followUser with follow set to true, which sends the approve request for the stored
 * user.
 */
package app.member.list;

import android.content.DialogInterface;

import com.melvodex.base.model.UserBean;

public class FollowDialogClickListener implements DialogInterface.OnClickListener {

    public final MemberListFragment fragment;
    public final UserBean user;

    public FollowDialogClickListener(MemberListFragment fragment, UserBean user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MemberListFragment.followUser(fragment, user, true);
    }
}
