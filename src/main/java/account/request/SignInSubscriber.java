/*
 * Sends the "sign_in" call once a sign-in token arrives. onNext builds a positional argument list
 * from the ListenerList's forum, credentials and custom fields and calls its engine, while onError
 * passes the error message to ListenerList.notifyError.
 */
package account.request;

import app.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;

/**
 * Receives the sign-in token and sends the "sign_in" request.
 */
public class SignInSubscriber extends Subscriber {

    public final ListenerList loader;

    public SignInSubscriber(ListenerList loader) {
        this.loader = loader;
    }

    @Override
    public void onError(Throwable throwable){
        ListenerList.notifyError(loader, throwable.getMessage());
    }

    @Override
    public void onNext(Object object) {
        String token = (String) object;
        ListenerList loader = this.loader;
        ArrayList list = new ArrayList<>();
        // Order is fixed: token and sign-in code (two empty strings when not isTtg), email,
        // username, password, then custom fields only when present.
        if (loader.forum.melvodexForum.isTtg()) {
            list.add(token);
            list.add(loader.getSignInCode());
        } else {
            list.add("");
            list.add("");
        }
        list.add(StringUtils.encode(loader.email.toLowerCase()));
        list.add(StringUtils.encode(loader.username));
        // The password is encoded only from API level 3; below that it is sent as given.
        if (loader.forum.getApiLevel() >= 3) {
            list.add(StringUtils.encode(loader.password));
        } else {
            list.add(loader.password);
        }
        HashMap customFields = loader.customFields;
        if (customFields != null && customFields.size() > 0) {
            list.add(loader.customFields);
        }
        loader.engine.call("sign_in", list);
    }

    @Override
    public void onCompleted() {}
}
