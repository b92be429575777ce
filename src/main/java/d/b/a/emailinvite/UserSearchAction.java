/*
 * RxJava create action for a user search. Given the Emitter, it turns the stored params into
 * strings, posts them to the email search endpoint and lets UserSearchCallback push the parsed
 * users to that emitter.
 */
package d.b.a.emailinvite;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.Emitter;
import rx.functions.Action1;

public class UserSearchAction implements Action1 {
    public final EmailInviteAction inviteAction;
    /**
     * Raw request parameters, turned into strings again on every call.
     */
    public final HashMap params;

    public UserSearchAction(EmailInviteAction inviteAction, HashMap params) {
        this.inviteAction = inviteAction;
        this.params = params;
    }

    @Override
    public void call(Object arg) {
        // The argument must be the Emitter that Observable.create passes in.
        Emitter emitter = (Emitter)arg;
        Context context = inviteAction.context;
        OkTkAjaxAction ajaxAction = new OkTkAjaxAction(context);
        // The callback keeps the emitter, so results go to this subscription only.
        UserSearchCallback callback = new UserSearchCallback(this, emitter);
        // Values are sent as strings; entries that fail to convert are skipped
        HashMap stringParams = new HashMap<>();
        if (params != null) {
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                try {
                    stringParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                }
            }
        }
        ajaxAction.postObject("https://api.forum.example/api/emails/search", stringParams, callback);
    }
}
