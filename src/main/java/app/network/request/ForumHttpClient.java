/*
 * Builds one OkHttp client per forum, with a custom TLS socket factory and connection specs chosen
 * by Android version, and runs request calls that bring their results back to the main thread.
 * execute queues the call, parses the response on OkHttp's worker thread, and posts
 * SuccessRunnable or ErrorRunnable to mainHandler. syncExecute does the same work entirely on the
 * calling thread. Unlike MelvodexHttpUtils, no HTTP status range is treated as an error here, so
 * every response reaches parseNetworkResponse. The static builders hand out a fresh request
 * builder on each call.
 */
package app.network.request;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.melvodex.base.model.MelvodexForum;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.builder.PostJsonBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.TkBaseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import app.BaseApplication;
import app.core.ErrorLogger;
import app.core.TlsSocketFactory;
import app.net.tls.DefaultTrustManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class ForumHttpClient implements HttpUtils {

    /**
     * Used only for the SDK 24 connection specs built in the constructor.
     */
    public static final CipherSuite[] cipherSuites =
            new CipherSuite[]{
                    CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,

                    CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,

                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,

                    CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                    CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                    CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA,

                    // TLS 1.3
                    CipherSuite.TLS_AES_128_GCM_SHA256,
                    CipherSuite.TLS_AES_256_GCM_SHA384,

                    CipherSuite.TLS_CHACHA20_POLY1305_SHA256,
            };

    public OkHttpClient client;
    public MelvodexForum forum;
    /**
     * Bound to the main looper, so runnables posted to it run on the UI thread.
     */
    public Handler mainHandler;

    public ForumHttpClient(Context context, MelvodexForum melvodexForum) {
        forum = melvodexForum;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        final int sdkVersion = Build.VERSION.SDK_INT;
        try {
            // If the factory or trust manager cannot be created, the error is logged and the
            // builder keeps OkHttp's default socket factory.
            builder.sslSocketFactory(new TlsSocketFactory(), new DefaultTrustManager());
        } catch (Exception e) {
            ErrorLogger.error(e);
        }
        if(BaseApplication.debug) {
            builder.hostnameVerifier(new ForumHostnameVerifier(this));
        }
        // On SDK 24 the main spec limits MODERN_TLS to the listed suites, and a second spec allows
        // TLS 1.0 with the same suites; if building them throws, the builder keeps OkHttp's
        // default specs.
        if (sdkVersion == 24) { // compatible 7.0
            try {
                ConnectionSpec mainSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .cipherSuites(cipherSuites)
                        .build();
                ConnectionSpec compatSpec = new ConnectionSpec.Builder(mainSpec)
                        .tlsVersions(TlsVersion.TLS_1_0)
                        .supportsTlsExtensions(true)
                        .build();
                // CLEARTEXT is needed for forums reached over plain http; without it OkHttp
                // refuses such URLs.
                List<ConnectionSpec> specList =  Arrays.asList(mainSpec, compatSpec, ConnectionSpec.CLEARTEXT);
                builder.connectionSpecs(specList);
            } catch (Exception e) {
            }
        } else {
            // Other versions use OkHttp's stock modern and compatible TLS specs plus cleartext.
            builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));
        }
        builder.retryOnConnectionFailure(true);
        client = builder.build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static PostJsonBuilder newPostJsonBuilder() {
        return new PostJsonBuilder();
    }

    public static XmlRequestBuilder newRequestBuilder() {
        return new XmlRequestBuilder();
    }

    public static MultipartRequestBuilder newFormBuilder() {
        return new MultipartRequestBuilder();
    }

    @Override
    public void execute(RequestCall requestCall, Callback callback) {
        // A null callback is replaced with the library default, so the code below always has a
        // target.
        if (callback == null)
            callback = com.zhy.http.okhttp.callback.Callback.CALLBACK_DEFAULT;
        final Callback resolved = callback;
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (resolved != null) {
                    mainHandler.post(new ErrorRunnable(ForumHttpClient.this, resolved, call, e));
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    resolved.setStatusCode(response.code());
                    // Parsing runs on the worker thread, so parseNetworkResponse and
                    // asyncParseData may block; only the result crosses to the main thread.
                    Object o = resolved.parseNetworkResponse(response);
                    if (resolved instanceof TkBaseCallback) {
                        o = ((TkBaseCallback) resolved).asyncParseData(o);
                    }
                    if (resolved != null) {
                        mainHandler.post(new SuccessRunnable(ForumHttpClient.this, resolved, o));
                    }
                } catch (Exception e) {
                    resolved.setStatusCode(response.code());
                    if (resolved != null) {
                        mainHandler.post(new ErrorRunnable(ForumHttpClient.this, resolved, call, e));
                    }
                }
            }
        });
    }

    @Override
    public void syncExecute(RequestCall requestCall, Callback callback) {
        if (callback == null) callback = com.zhy.http.okhttp.callback.Callback.CALLBACK_DEFAULT;

        try {
            // Blocks the calling thread until the response arrives; every callback below also runs
            // on this thread.
            Response response = requestCall.getCall().execute();
            try {
                Object o = callback.parseNetworkResponse(response);
                if (callback instanceof TkBaseCallback) {
                    o = ((TkBaseCallback) callback).asyncParseData(o);
                }
                callback.onResponse(o);
                callback.onAfter();
            } catch (Exception e) {
                Call call = requestCall.getCall();
                if (callback == null) return;
                // Parse failures and network failures both end in onError followed by onAfter.
                callback.onError(call, e);
                callback.onAfter();
            }
        } catch (Exception e) {
            Call call = requestCall.getCall();
            if (callback == null) return;
            callback.onError(call, e);
            callback.onAfter();
        }
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
