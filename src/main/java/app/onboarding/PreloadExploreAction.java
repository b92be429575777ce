/*
 * Runs the explore preload as the body of an Observable. It records the preload time in default
 * shared preferences, then posts a compact search of all types, with the shared config parameters,
 * to the forum search endpoint. PreloadExploreCallback emits the raw reply or the error. The
 * request blocks the subscribing thread until the reply is handled.
 */
package app.onboarding;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import account.request.PostObjectCallback;
import app.network.request.MelvodexHttpUtils;
import app.util2.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Emitter;
import rx.functions.Action1;

public class PreloadExploreAction implements Action1<Emitter<JSONObject>> {

    public final OnboardingForumRepository repository;

    public PreloadExploreAction(OnboardingForumRepository repository) {
        this.repository = repository;
    }

    @Override
    public void call(Emitter<JSONObject> emitter) {
        // save the last preload time
        SharedPreferences.Editor preEditor = PreferenceManager.getDefaultSharedPreferences(repository.appContext).edit();
        // The time is stamped before the request is sent, so it is written even when the preload
        // then fails.
        AnalyticsHelper.putCurrentTime(preEditor, "last_preload_tk_explore_timemills");

        HashMap<String, Object> params = AnalyticsHelper.loadConfigMap(repository.appContext, true,
                true);
        params.put("compact", 1);
        // Unlike searchForums, no per_page, onboarding or page fields are added, only compact and
        // type=all.
        params.put("type", "all");

        OkTkAjaxAction action = new OkTkAjaxAction(repository.appContext);
        PreloadExploreCallback callback = new PreloadExploreCallback(this, emitter);

        // values are sent as strings; entries that cannot be converted are skipped
        HashMap stringParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                stringParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {}
        }

        RequestCall call = AnalyticsHelper.buildPostRequest(
                "https://apis.forumhub.example/search_forum_v2", stringParams);
        // A non-positive timeout leaves the request's default write and read timeouts.
        long timeOut = action.timeout;
        if (timeOut > 0L) {
            call.writeTimeOut(timeOut);
            call.readTimeOut(action.timeout);
        }
        call.syncExecute(MelvodexHttpUtils.getClient(action.context),
                new PostObjectCallback(action, callback,
                        "https://apis.forumhub.example/search_forum_v2", stringParams));
    }
}
