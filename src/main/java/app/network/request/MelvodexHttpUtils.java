/*
 * Process-wide OkHttp wrapper, created lazily by getInstance, that runs request calls and returns
 * their results to the main thread. execute queues the call, and on the worker thread it treats
 * status 400 to 599 as an error; other responses are parsed and posted as a ResponseRunnable.
 * syncExecute does the same on the caller's thread. deliverError posts onError and onAfter to the
 * main thread, while notifyError calls them on the current thread.
 */
package app.network.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.TkBaseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import app.BaseApplication;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class MelvodexHttpUtils implements HttpUtils {

    /**
     * Created by getInstance on first use; later calls return the same object and ignore the
     * Context they pass.
     */
    public static MelvodexHttpUtils instance;
    public OkHttpClient client;
    public Handler mainHandler;

    public MelvodexHttpUtils(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Debug builds install ClientHostnameVerifier; other builds keep OkHttp's default
        // verifier.
        if(BaseApplication.debug) {
            builder.hostnameVerifier(new ClientHostnameVerifier(this));
        }
        builder.retryOnConnectionFailure(true);
        client = builder.build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static MelvodexHttpUtils getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (MelvodexHttpUtils.class) {
                if (instance == null) {
                    instance = new MelvodexHttpUtils(context);
                }
            }
        }
        return instance;
    }

    /** Same as getInstance. */
    public static MelvodexHttpUtils getClient(Context context) {
        return getInstance(context);
    }

    @Override
    public void execute(RequestCall requestCall, Callback callback) {
        if (callback == null)
            callback = com.zhy.http.okhttp.callback.Callback.CALLBACK_DEFAULT;
        final Callback resolved = callback;
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliverError(call, e, resolved);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                resolved.setStatusCode(response.code());
                // A 404 or a 503, for example, never reaches parseNetworkResponse; the callback
                // sees only the status code and a generic error.
                if (response.code() >= 400 && response.code() <= 599) {
                    deliverError(call, new RuntimeException("StatusCode Non-200"), resolved);
                    return;
                }

                try {
                    Object o = resolved.parseNetworkResponse(response);
                    if (resolved instanceof TkBaseCallback) {
                        o = ((TkBaseCallback) resolved).asyncParseData(o);
                    }
                    if (resolved != null) {
                        // Parsing and asyncParseData already ran on the worker thread; only the
                        // result is posted to the main thread.
                        mainHandler.post(new ResponseRunnable(MelvodexHttpUtils.this, resolved, o));
                    }
                } catch (Exception e) {
                    deliverError(call, e, resolved);
                }
            }
        });
    }

    @Override
    public void syncExecute(RequestCall requestCall, Callback callback) {
        if (callback == null) callback = com.zhy.http.okhttp.callback.Callback.CALLBACK_DEFAULT;

        try {
            Response response = requestCall.getCall().execute();
            callback.setStatusCode(response.code());
            if (response.code() >= 400 && response.code() <= 599) {
                // Unlike in execute, errors here are delivered on the calling thread instead of
                // being posted.
                notifyError(requestCall.getCall(), new RuntimeException("StatusCode Non-200"), callback);
                return;
            }
            try {
                Object o = callback.parseNetworkResponse(response);
                if (callback instanceof TkBaseCallback) {
                    o = ((TkBaseCallback) callback).asyncParseData(o);
                }
                callback.onResponse(o);
                callback.onAfter();
            } catch (Exception e) {
                notifyError(requestCall.getCall(), e, callback);
            }
        } catch (Exception e) {
            notifyError(requestCall.getCall(), e, callback);
        }

    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public void deliverError(final Call call, final Exception e, final com.zhy.http.okhttp.callback.Callback callback) {
        // Does nothing for a null callback; otherwise onError and onAfter run in that order on the
        // main thread.
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }

    public void notifyError(Call call, Exception e, Callback callback) {
        // Synchronous counterpart of deliverError, used by syncExecute.
        if (callback == null) return;
        callback.onError(call, e);
        callback.onAfter();
    }
}
