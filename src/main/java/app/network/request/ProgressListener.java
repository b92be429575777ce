/*
 * Receives byte counts from CountingRequestBody while the body is written. It posts each count as
 * a ProgressRunnable to the library's delivery executor, so the callback's progress method runs
 * there rather than on the writing thread.
 */
package app.network.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.CountingRequestBody;

public class ProgressListener implements CountingRequestBody.Listener{
public final Callback callback;
    public ProgressListener(PostRequest postRequest, final Callback callback)
    {
        super();
        this.callback = callback;
    }
    @Override
    public void onRequestProgress(long bytesWritten, long contentLength) {
        OkHttpUtils.getInstance().getDelivery().post(new ProgressRunnable(ProgressListener.this,bytesWritten,contentLength));
    }
}
