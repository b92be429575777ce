/*
 * Rx action that posts a password change. The caller's parameters are laid over the shared config
 * map, each value becomes a string form field, and the POST runs with syncExecute.
 * PasswordUpdateCallback handles the reply: it emits one result item, or null on a transport
 * error, and then completes.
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

public class PasswordUpdateCall implements Action1 {
    public final PasswordUpdateTask presenter;
    public final HashMap<String, Object> extraParams;

    public PasswordUpdateCall(PasswordUpdateTask task, HashMap<String, Object> params) {
        this.presenter = task;
        this.extraParams = params;
    }
    @Override
    public void call(final Object object) {
        Emitter emitter = (Emitter) object;
        Context context = presenter.appContext;
        OkTkAjaxAction ajaxAction = new OkTkAjaxAction(context);
        HashMap<String, Object> params = AnalyticsHelper.loadConfigMap(presenter.appContext, true, true);
        // putAll runs after the config map is loaded, so a caller key with the same name replaces
        // the config value.
        params.putAll(extraParams);
        PasswordUpdateCallback callback = new PasswordUpdateCallback(this, emitter);

        HashMap<String, String> formParams = new HashMap<>();

        // Values whose toString throws, such as null, are dropped from the form instead of
        // aborting the request.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                formParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception ignored) {}
        }

        RequestCall call = AnalyticsHelper.buildPostCall("https://api.forumhost.example/api/user/password/update", formParams);
        // Only a positive timeout overrides the read and write timeouts.
        if (ajaxAction.timeout > 0) {
            call.writeTimeOut(ajaxAction.timeout);
            call.readTimeOut(ajaxAction.timeout);
        }

        call.syncExecute(MelvodexHttpUtils.getInstance(ajaxAction.context), new PostObjectCallback(ajaxAction, callback, "https://api.forumhost.example/api/user/password/update", formParams));
    }
}
