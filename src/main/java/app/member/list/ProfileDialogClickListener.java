/*
 * Handles the positive button of the approve dialog. It opens the stored user's forum profile
 * through MemberListFragment.openProfile without sending an approve request.
 */
package app.member.list;

import android.content.DialogInterface;

import com.melvodex.base.model.UserBean;

public class ProfileDialogClickListener implements DialogInterface.OnClickListener {

    public final MemberListFragment fragment;
    public final UserBean user;

    public ProfileDialogClickListener(MemberListFragment fragment, UserBean user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MemberListFragment.openProfile(fragment, user);
    }
}
