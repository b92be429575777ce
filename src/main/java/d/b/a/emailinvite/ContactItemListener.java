/*
 * Handles a row click for EmailInviteFragment. It sends the invite or follow request and marks the
 * bean at once, without waiting for a reply. It then redraws the whole list so the row's button
 * turns disabled.
 */
package d.b.a.emailinvite;

import com.melvodex.base.model.UserBean;

/**
 * A row's button: sends one invite in email mode, otherwise follows the member.
 */
public class ContactItemListener {
    public final EmailInviteFragment fragment;

    public ContactItemListener(EmailInviteFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(UserBean user) {
        // Without an adapter there is no mode to pick from, so the click is dropped.
        if (fragment.contactAdapter == null) {
            return;
        }
        if (fragment.contactAdapter.emailMode) {
            fragment.inviteAction.sendInvites(user.getEmail(), fragment.senderUsername, fragment.senderEmail);
            user.setInvited(true);
            fragment.invitedEmails.add(user.getEmail());
        } else {
            fragment.followHelper.followUsers(String.valueOf(user.getAuid()), null);
            user.setIsFollowing(true);
        }
        fragment.contactAdapter.notifyDataSetChanged();
    }
}
