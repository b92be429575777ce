/*
 * Step of the contacts chain between reading the device contacts and the member search. The
 * joining itself is done by EmailContactActivity.joinEmails.
 */
package d.b.a.emailinvite;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;

import java.util.List;

import rx.functions.Func1;

/**
 * Contacts to the comma separated emails sent to the member search.
 */
public class ContactsMapFunc implements Func1<List, String> {
    public final EmailContactActivity activity;

    public ContactsMapFunc(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public String call(List contacts) {
        return EmailContactActivity.joinEmails(activity, contacts);
    }
}
