/*
 * Adapts an HTTP upload callback to an UploadFeature in the same way as FeatureCallback. The body
 * string goes to onUploadResult, progress goes to the feature's uploadCallback, and errors are
 * reported as a network failure type.
 */
package app.upload;

import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class LegacyFeatureCallback extends Callback {
    public final UploadFeature feature;

    public LegacyFeatureCallback(UploadFeature feature) {
        this.feature = feature;
    }

    public Object parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }

    public void inProgress(float progress) {
        this.feature.uploadCallback.onProgress(progress);
    }

    /**
     * Listeners receive only the failure type and the feature's failMessage, never the exception.
     */
    public void onError(Call call, Exception e) {
        this.feature.uploadCallback.onFailure(UploadManager.FailType.NETWROK_ERROR, this.feature.failMessage);
    }

    public void onResponse(Object response) {
        this.feature.onUploadResult(response);
    }
}
