/*
 * Wraps a single forum field update in an Observable. On subscription it builds the common request
 * parameters plus app id, version, fid and one key/value pair, converts them to strings and posts
 * them through the shared client, while ForumUpdateCallback emits the parsed response.
 */
package app.feed.forum;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import account.request.PostObjectCallback;
import app.BaseApplication;
import app.network.request.ApiResponse;
import app.network.request.RequestParamsBuilder;
import app.network.request.MelvodexHttpUtils;
import app.util2.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class ForumDescriptionRequest {
    public Context context;

    public ForumDescriptionRequest(Context context) {
        this.context = context.getApplicationContext();
    }

    public final Observable<ApiResponse> updateForum(final String forumId, final String key, final String value) {
        return Observable.create(new Action1<Emitter<ApiResponse>>() {
            @Override
            public void call(Emitter<ApiResponse> emitter) {
                // ForumDescriptionRequest.this is needed because plain this here is the anonymous
                // Action1.
                RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create(ForumDescriptionRequest.this.context);
                paramsBuilder.addCommonParams(true, true);
                paramsBuilder.result.put("app_id", BaseApplication.getApiVersion());
                paramsBuilder.result.put("version", BaseApplication.version);
                HashMap<String, Object> params = paramsBuilder.result;
                params.put("fid", forumId);
                // Added last, so a key equal to an earlier parameter name such as fid replaces
                // that value.
                params.put(key, value);

                OkTkAjaxAction action = new OkTkAjaxAction(ForumDescriptionRequest.this.context);
                // The anonymous Action1 is passed as the action argument; ForumUpdateCallback
                // keeps only the emitter.
                ForumUpdateCallback callback = new ForumUpdateCallback(this, emitter);
                HashMap<String, String> stringParams = new HashMap<>();
                // The POST builder takes string values, so each value goes through toString; a
                // null value throws there and only that entry is dropped.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    try {
                        stringParams.put(entry.getKey(), entry.getValue().toString());
                    } catch (Exception e) {
                        // entries whose value cannot be converted are skipped
                    }
                }
                RequestCall request = AnalyticsHelper.buildPostRequest("https://apis.forumservice.example/api/forum/update", stringParams);
                long timeout = action.timeout;
                // The action's timeout overrides write and read timeouts only when positive; zero
                // or less leaves the request's defaults.
                if (timeout > 0L) {
                    request.writeTimeOut(timeout);
                    request.readTimeOut(action.timeout);
                }
                request.syncExecute(MelvodexHttpUtils.getClient(action.context),
                        new PostObjectCallback(action, callback, "https://apis.forumservice.example/api/forum/update", stringParams));
            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
