/*
 * End of the contacts chain. It receives the members found for the contacts' emails and records
 * their emails in existingEmails. It then removes those contacts from inviteContacts and fills
 * both pages: page 0 takes the invites, page 1 the friends.
 */
package d.b.a.emailinvite;

import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;

import java.util.List;

import rx.Subscriber;

/**
 * Members found among the contacts go to the friends page; the other contacts to the invite page.
 */
public class ContactsSubscriber extends Subscriber<List<UserBean>> {
    public final EmailContactActivity activity;

    public ContactsSubscriber(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // On failure nothing is filtered; the pages get whatever inviteContacts and friendUsers
        // hold at that moment.
        activity.loadPage(activity.pages[0], activity.inviteContacts);
        activity.loadPage(activity.pages[1], activity.friendUsers);
    }

    @Override
    public void onNext(List<UserBean> members) {
        activity.friendUsers.clear();
        if (members != null) {
            for (UserBean member : members) {
                activity.friendUsers.add(member);
                // Added before removeExistingEmails is called with the activity, so every member's
                // email is already recorded when it runs.
                activity.existingEmails.add(member.getEmail());
            }
        }
        // The filtered copy is written back into the same list object, so anything holding
        // inviteContacts sees the change.
        List<UserBean> invite = EmailContactActivity.removeExistingEmails(activity, activity.inviteContacts);
        activity.inviteContacts.clear();
        activity.inviteContacts.addAll(invite);
        activity.loadPage(activity.pages[0], activity.inviteContacts);
        activity.loadPage(activity.pages[1], activity.friendUsers);
    }
}
