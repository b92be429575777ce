/*
 * Posts a tag unsubscribe request. unsubscribe builds the common request parameters, adds the
 * URL-encoded tags, converts every value to a string and posts the map. The reply then goes to
 * whatever ResultCallback is set on the helper at that moment.
 */
package app.feed;

import android.content.Context;

import account.request.HttpClient.ResponseCallback;
import app.core.StringUtils;
import app.network.request.RequestParamsBuilder;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class TagUnsubscribeHelper {
    public ResultCallback callback;
    public Context context;

    public TagUnsubscribeHelper(Context context){
        this.context = context;
    }

    public void unsubscribe(String tags) {
        // Empty tags send nothing, and no callback fires.
        if (StringUtils.isEmpty(tags))
            return;

        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create(context);
        paramsBuilder.addCommonParams(true, true);
        HashMap<String,Object> params = paramsBuilder.getParams();

        // Tags are URL-encoded here, before the string conversion below.
        params.put("tags", StringUtils.urlEncode(tags));

        OkTkAjaxAction okTkAjaxAction = new OkTkAjaxAction(context);
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                // callback is read when the reply arrives, so setting it after unsubscribe was
                // called still works.
                if (callback != null) {
                    callback.onResult(data);
                }
            }
        };
        // values are sent as strings
        HashMap stringParams = new HashMap<>();
        if (params != null) {
            // An entry whose value cannot be turned into a string, such as a null value, is left
            // out of the posted map rather than stopping the request.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    stringParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                }
            }
        }
        okTkAjaxAction.postObject("https://api.forumhub.example/api/user/tags/unsubscribe", stringParams, responseCallback);
    }

    public interface ResultCallback {
        void onResult(Object data);
    }
}
