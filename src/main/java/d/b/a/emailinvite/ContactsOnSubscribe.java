/*
 * Source of the contacts chain. On subscribe it reads the contacts synchronously on whatever
 * thread subscribes, emits one list and completes.
 */
package d.b.a.emailinvite;

import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;

import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Emits the device's email contacts once, read through the activity's ContactHelper.
 */
public class ContactsOnSubscribe implements Action1<Emitter<List<UserBean>>> {
    public final EmailContactActivity activity;
    public final String query;

    public ContactsOnSubscribe(EmailContactActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void call(Emitter<List<UserBean>> emitter) {
        try {
            emitter.onNext(activity.contactHelper.loadEmailContacts(query));
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
