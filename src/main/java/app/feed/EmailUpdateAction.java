/*
 * Rx action that posts an email-change request. It merges the new address into the shared config
 * parameter map, converts each value to a string form field, and executes the POST with
 * syncExecute. EmailUpdateCallback handles the reply and emits one result item, then completes the
 * emitter passed in here.
 */
package app.feed;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import app.util2.AnalyticsHelper;
import app.network.request.MelvodexHttpUtils;
import account.request.PostObjectCallback;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

public class EmailUpdateAction implements Action1 {
    public final PasswordUpdateTask presenter;
    public final String email;

    public EmailUpdateAction(PasswordUpdateTask task, String email) {
        this.presenter = task;
        this.email = email;
    }

    @Override
    public void call(Object object) {
        // Rx supplies the emitter as a raw Object, so it is cast here.
        Emitter emitter = (Emitter) object;
        Context context = presenter.appContext;
        OkTkAjaxAction ajaxAction = new OkTkAjaxAction(context);
        HashMap<String, Object> params = AnalyticsHelper.loadConfigMap(presenter.appContext, true, true);
        params.put("email", email);
        EmailUpdateCallback callback = new EmailUpdateCallback(this, emitter);
        HashMap<String, String> formParams = new HashMap<>();

        // An entry whose value throws on toString, such as null, is skipped instead of failing the
        // whole request.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                formParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception ignored) {}
        }

        RequestCall call = AnalyticsHelper.buildPostCall("https://api.forumhost.example/api/user/email/update", formParams);
        // A timeout of zero or less keeps the client's default read and write timeouts.
        if (ajaxAction.timeout > 0) {
            call.writeTimeOut(ajaxAction.timeout);
            call.readTimeOut(ajaxAction.timeout);
        }

        call.syncExecute(MelvodexHttpUtils.getInstance(ajaxAction.context), new PostObjectCallback(ajaxAction, callback, "https://api.forumhost.example/api/user/email/update", formParams));
    }
}
