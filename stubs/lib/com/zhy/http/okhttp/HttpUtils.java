// Stand-in for okhttputils (com.zhy:okhttputils, not served by the registry): the client that
// runs a RequestCall, async or on the calling thread, and hands the outcome to a Callback.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.OkHttpClient;

public interface HttpUtils {
    void execute(RequestCall requestCall, Callback callback);

    void syncExecute(RequestCall requestCall, Callback callback);

    OkHttpClient getOkHttpClient();
}
