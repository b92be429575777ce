// Stand-in for okhttputils' OkHttpUtils (com.zhy:okhttputils, not served by the registry): the
// default client, its main-thread delivery, and the builder shortcuts; the work is done by OkHttp.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.TkBaseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpUtils implements HttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient okHttpClient;
    private final Handler delivery;

    public OkHttpUtils(OkHttpClient client) {
        okHttpClient = client != null ? client : new OkHttpClient();
        delivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    /**
     * This is the only request shortcut in this stub; the library also offers get, put, delete and
     * other builders.
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public Handler getDelivery() {
        return delivery;
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    @Override
    public void execute(RequestCall requestCall, Callback callback) {
        final Callback cb = callback != null ? callback : Callback.CALLBACK_DEFAULT;
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(call, e, cb);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Unlike the library, which first reports a canceled call to onError as an
                // IOException, this stub goes straight to the status check.
                try {
                    cb.setStatusCode(response.code());
                    if (!response.isSuccessful()) {
                        sendFailResult(call, new IOException("request failed, response's code is : " + response.code()), cb);
                        return;
                    }
                    Object o = cb.parseNetworkResponse(response);
                    if (cb instanceof TkBaseCallback) {
                        o = ((TkBaseCallback) cb).asyncParseData(o);
                    }
                    sendSuccessResult(o, cb);
                } catch (Exception e) {
                    sendFailResult(call, e, cb);
                } finally {
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }

    @Override
    public void syncExecute(RequestCall requestCall, Callback callback) {
        Callback cb = callback != null ? callback : Callback.CALLBACK_DEFAULT;
        Object o;
        try {
            Response response = requestCall.getCall().execute();
            cb.setStatusCode(response.code());
            o = cb.parseNetworkResponse(response);
            if (cb instanceof TkBaseCallback) {
                o = ((TkBaseCallback) cb).asyncParseData(o);
            }
        } catch (Exception e) {
            cb.onError(requestCall.getCall(), e);
            cb.onAfter();
            return;
        }
        cb.onResponse(o);
        cb.onAfter();
    }

    public void sendFailResult(final Call call, final Exception e, final Callback callback) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }

    public void sendSuccessResult(final Object object, final Callback callback) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object);
                callback.onAfter();
            }
        });
    }
}
