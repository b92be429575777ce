/*
 * Performs a profile update as the body of an Rx Observable: on subscription it merges the
 * caller's fields over the common request params, posts them to the profile update endpoint and
 * lets ProfileUpdateHandler turn the reply into emissions. The post is run with syncExecute
 * through the shared client, with the timeout taken from a fresh OkTkAjaxAction.
 */
package account.request;


import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import app.network.request.ApiResponse;
import app.network.request.MelvodexHttpUtils;
import app.network.request.RequestParamsBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.Emitter;
import rx.functions.Action1;

public class ProfileUpdateAction implements Action1<Emitter<ApiResponse>> {

    public final ProfileUpdater updater;
    public final HashMap params;

    public ProfileUpdateAction(ProfileUpdater updater, HashMap params) {
        this.updater = updater;
        this.params = params;
    }

    @Override
    public void call(Emitter<ApiResponse> emitter) {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create(updater.context);
        paramsBuilder.addCommonParams(true, true);
        HashMap requestParams = paramsBuilder.getParams();

        // merge update fields request params
        requestParams.putAll(this.params);

        OkTkAjaxAction okAction = new OkTkAjaxAction(updater.context);

        ProfileUpdateHandler cb = new ProfileUpdateHandler(this, emitter);

        // the request takes string values only
        HashMap postParams = new HashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) requestParams.entrySet()) {
            try {
                // A null value throws on toString and the catch drops that entry.
                postParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {}
        }

        RequestCall call = OkHttpUtils.post().url("https://apis.forums.example/api/user/profile/update").params(postParams).build();
        long timeout = okAction.timeout;
        // A timeout of 0 or less leaves the call's timeouts unset here.
        if (timeout > 0L) {
            call.writeTimeOut(timeout);
            call.readTimeOut(okAction.timeout);
        }
        call.syncExecute(MelvodexHttpUtils.getClient(okAction.context),
                new PostObjectCallback(okAction, cb, "https://apis.forums.example/api/user/profile/update", postParams));
    }
}
