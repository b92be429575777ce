/*
 * Sends a profile update with callback delivery instead of Rx: the caller's fields are merged over
 * the common request params, converted to strings and posted to the profile update endpoint. The
 * stored listener gets the parsed reply on a response and null on an error.
 */
package account.request;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;

import app.network.request.ApiResponse;
import app.network.request.RequestParamsBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ProfileUpdater {

    public Context context;

    /**
     * Replaced on each updateProfile call and read when the reply arrives, so only the latest
     * listener is notified.
     */
    public ProfileUpdateCallback listener;

    public ProfileUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    public void updateProfile(HashMap<String, String> params, ProfileUpdateCallback listener) {
        // With no context nothing is sent and no listener is called.
        if (context == null) return;

        this.listener = listener;

        // build params
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create(context);
        paramsBuilder.addCommonParams(true, true);
        HashMap<String, Object> paramsMap = paramsBuilder.getParams();
        // Caller fields overwrite common params that have the same key.
        paramsMap.putAll(params);

        OkTkAjaxAction okIn = new OkTkAjaxAction(context);

        // create response handler
        ApiClient.AjaxCallback cb = new ApiClient.AjaxCallback() {
            @Override
            public void onResponse(Object object) {
                if (ProfileUpdater.this.listener == null) return;

                ApiResponse resp = ApiResponse.parse(object);
                ProfileUpdater.this.listener.onProfileUpdated(resp);
            }

            @Override
            public void onError(Call call, Exception e){
                ProfileUpdateCallback callback = ProfileUpdater.this.listener;
                if (callback == null) return;

                callback.onProfileUpdated(null);
            }
        };

        // the request takes string values only
        HashMap<String, String> postParams = new HashMap<>();
        if (paramsMap != null) {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                try {
                    // Entries with null values throw on toString and are left out.
                    postParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {}
            }
        }

        okIn.postObject("https://apis.forums.example/api/user/profile/update", postParams, cb);
    }

    public static interface ProfileUpdateCallback {

        public void onProfileUpdated(ApiResponse resp);

    }
}
