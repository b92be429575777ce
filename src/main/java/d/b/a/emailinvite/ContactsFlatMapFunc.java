/*
 * Turns the joined email string from the contacts chain into an Observable of the members the
 * server finds. The request carries the account id and token from RequestParamsBuilder plus the
 * emails. UserSearchAction, wrapping an EmailInviteAction, makes the call and emits into a
 * buffered emitter.
 */
package d.b.a.emailinvite;

import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;

import app.core.StringUtils;
import app.network.request.RequestParamsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

/**
 * Asks the server which of the emails belong to members. No emails: an empty list, no request.
 */
public class ContactsFlatMapFunc implements Func1<String, Observable<List<UserBean>>> {
    public final EmailContactActivity activity;

    public ContactsFlatMapFunc(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<List<UserBean>> call(String emails) {
        return searchMembers(activity, emails);
    }

    public static Observable<List<UserBean>> searchMembers(EmailContactActivity activity, String emails) {
        // Skipping the request still emits one list, so the subscriber downstream receives a
        // result and can lay out its pages.
        if (StringUtils.isEmpty(emails)) {
            return Observable.just((List<UserBean>) new ArrayList<UserBean>());
        }
        HashMap<String, Object> params = RequestParamsBuilder.create(activity).addAuId().addToken().build();
        params.put("emails", emails);
        return Observable.create(new UserSearchAction(new EmailInviteAction(activity), params),
                Emitter.BackpressureMode.BUFFER);
    }
}
