/*
 * Adapts an HTTP upload callback to an UploadFeature: the response body is read whole as a string
 * and passed to the feature's onUploadResult, and progress values go straight to the feature's
 * uploadCallback.
 */
package app.upload;

import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class FeatureCallback extends Callback {
    public final UploadFeature feature;

    public FeatureCallback(UploadFeature feature) {
        this.feature = feature;
    }

    public Object parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }

    public void inProgress(float progress) {
        this.feature.uploadCallback.onProgress(progress);
    }

    /**
     * Any request error becomes a NETWROK_ERROR failure with the feature's own failMessage; the
     * exception itself is not passed on.
     */
    public void onError(Call call, Exception e) {
        this.feature.uploadCallback.onFailure(UploadManager.FailType.NETWROK_ERROR, this.feature.failMessage);
    }

    public void onResponse(Object response) {
        this.feature.onUploadResult(response);
    }
}
