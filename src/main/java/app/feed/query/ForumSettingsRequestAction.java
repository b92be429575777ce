/*
 * Runs as the Rx emitter action that loads one forum's settings. It builds POST parameters from
 * the config map that AnalyticsHelper loads plus the forum id, then sends them with syncExecute to
 * the get_settings endpoint. ForumSettingsParser, wrapped in a PostObjectCallback, pushes the
 * result or the error into the emitter this action was given.
 */
package app.feed.query;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import account.request.PostObjectCallback;
import app.network.request.MelvodexHttpUtils;
import app.util2.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

public class ForumSettingsRequestAction implements Action1 {
    public final AppContextHolder owner;
    public final String forumId;

    public ForumSettingsRequestAction(AppContextHolder owner, String forumId) {
        this.owner = owner;
        this.forumId = forumId;
    }

    @Override
    public void call(Object obj) {
        OkTkAjaxAction task = new OkTkAjaxAction(owner.appContext);
        Emitter emitter = (Emitter) obj;

        Map<String, Object> configMap = AnalyticsHelper.loadConfigMap(owner.appContext, true, true);
        // fid is put after the map is loaded, so it replaces any fid the map already held.
        configMap.put("fid", forumId);
        ForumSettingsParser handler = new ForumSettingsParser(this, emitter);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : configMap.entrySet()) {
            // Values are sent as their toString text. An entry whose conversion throws, such as
            // one with a null value, is left out instead of stopping the request.
            try {
                paramsMap.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception exception) {

            }
        }
        RequestCall requestCall;

        requestCall = AnalyticsHelper.buildPostCall("https://api.forumhost.example/api/forum/get_settings", paramsMap);
        // Write and read timeouts are applied only when the task's timeout is positive.
        if (task.timeout > 0) {
            requestCall.writeTimeOut(task.timeout);
            requestCall.readTimeOut(task.timeout);
        }

        requestCall.syncExecute(MelvodexHttpUtils.getClient(task.context), new PostObjectCallback(task, handler, "https://api.forumhost.example/api/forum/get_settings", paramsMap));
    }
}
