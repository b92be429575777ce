// Stand-in for okhttputils' request.RequestCall (com.zhy:okhttputils, not served by the
// registry): one built request with its timeouts, run through the HttpUtils client given.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    public OkHttpRequest okHttpRequest;
    public Request request;
    public Call call;
    public long readTimeOut;
    public long writeTimeOut;
    public long connTimeOut;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /** Timeouts in ms; zero keeps the client's own. */
    public Call buildCall(HttpUtils client, Callback callback) {
        request = okHttpRequest.generateRequest(callback);
        OkHttpClient okClient = client.getOkHttpClient();
        // Once any timeout is set, the library fills each unset one with its own fixed default
        // rather than the client's value; in this stub an unset one keeps the client's setting.
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder b = okClient.newBuilder();
            if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            okClient = b.build();
        }
        call = okClient.newCall(request);
        return call;
    }

    public void execute(HttpUtils client, Callback callback) {
        buildCall(client, callback);
        if (callback != null) {
            callback.onBefore(request);
        }
        client.execute(this, callback);
    }

    public void syncExecute(HttpUtils client, Callback callback) {
        buildCall(client, callback);
        if (callback != null) {
            callback.onBefore(request);
        }
        client.syncExecute(this, callback);
    }

    /** Runs the request on the calling thread and returns the raw response. */
    public Response execute(HttpUtils client) throws IOException {
        buildCall(client, null);
        return call.execute();
    }

    public Call getCall() {
        return call;
    }

    public Request getRequest() {
        return request;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
