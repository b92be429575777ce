/*
 * Side step of the contacts chain that replaces inviteContacts with the loaded list.
 * ContactsSubscriber later filters those same rows against the members found.
 */
package d.b.a.emailinvite;

import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;

import java.util.List;

import rx.functions.Action1;

/**
 * Keeps the device contacts on the activity as the invite list.
 */
public class ContactsNextAction implements Action1<List<UserBean>> {
    public final EmailContactActivity activity;

    public ContactsNextAction(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(List<UserBean> contacts) {
        // Clearing first keeps a repeated load from adding the same rows twice.
        activity.inviteContacts.clear();
        activity.inviteContacts.addAll(contacts);
    }
}
