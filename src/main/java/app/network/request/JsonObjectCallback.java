/*
 * Reads an HTTP response body as a JSON object and returns it. It then tries to close the body and
 * ignores any error from doing so.
 */
package app.network.request;

import com.zhy.http.okhttp.callback.TkBaseCallback;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class JsonObjectCallback extends TkBaseCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        JSONObject jsonObject = new JSONObject(response.body().string());
        try {
            response.body().close();
        } catch (Exception e) {
        }

        return jsonObject;
    }
}
