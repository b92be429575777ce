/*
 * Sends JSON HTTP requests through the okhttp-utils builders, using the shared client from
 * MelvodexHttpUtils and the timeout set on this instance. Each request method wraps the caller's
 * Callback in a JsonObjectCallback. The reply goes through callback.parse in asyncParseData, and
 * what parse returns reaches callback.onSuccess. Failures go to handleError. When mirrorEnabled is
 * set and the URL's host has a mirror, it sends the same kind of request again to the mirror host,
 * chosen by the Action tag; otherwise it passes the error to callback.onFailure. The public fields
 * are read when a request is built, so set them before calling a request method.
 */
package com.melvodex.base.network.action;

import android.content.Context;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import app.constants.UserSession;
import account.request.ObjectCallback;
import account.request.GetArrayCallback;
import account.request.HttpClient.Callback;
import account.request.ArrayCallback;
import account.request.PutObjectCallback;
import app.network.request.MelvodexHttpUtils;
import app.network.request.JsonObjectCallback;
import app.util2.AnalyticsHelper;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class OkTkAjaxAction {
    /**
     * Holds the application context taken in the constructor; it is only used to fetch the shared
     * HTTP client instance.
     */
    public Context context;
    // when set, failed requests are retried against a mapped mirror host
    public boolean mirrorEnabled = false;
    /**
     * Timeout in the unit that RequestCall's writeTimeOut and readTimeOut take; any value above
     * zero is applied to both, and zero or less leaves the client's defaults.
     */
    public long timeout = 0;
    /** Cleared by callers whose failures are expected and need no error event. */
    public boolean reportError = true;
    /** Set by callers that post to the sign-on (sso) host. */
    public boolean useSso = false;
    /**
     * Keeps the application context rather than the given one, so the instance does not hold on to
     * an Activity or other short-lived context; a null context throws NullPointerException here.
     */
    public OkTkAjaxAction(Context context) {
        this.context = context.getApplicationContext();
    }

    // 0. get json object with callback
    // 1. get json array with callback
    // 2. post object with callback
    // 3. post array with callback
    // 4. delete object with callback
    // 5. put object with callback
    // 6. sync get object with callback
    public enum Action {
        /**
         * Tells handleError which request to rebuild against the mirror host; each request method
         * passes its own value, while the mirror calls for GetArray, DeleteObject, PostArray and
         * PutObject are built directly inside handleError.
         */
        GetObject, GetArray, PostObject, PostArray, DeleteObject, PutObject,SyncGetObject, SyncPostObject
    }

    /**
     * Asynchronous GET whose reply is read as a JSONObject; handleError can call this method again
     * with a mirror URL, so a failure on the mirror comes back through handleError with that URL.
     */
    public void getObject(final String url, final Callback callback) {
        RequestCall call = new GetBuilder() // Use OkHttp GET request wrapper
                .url(url) // Set request URL
                .build(); // Build RequestCall object

        if (timeout > 0) {
            call.writeTimeOut(timeout);
            call.readTimeOut(timeout);
        }

        call.execute(MelvodexHttpUtils.getInstance(context), new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // With a null callback the error is dropped here, so no mirror retry is tried
                // either.
                if (callback != null) {
                    handleError(url, null, Action.GetObject, callback, call, e);
                }
            }

            @Override
            public void onResponse(Object obj) {
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }

            @Override
            public Object asyncParseData(Object original) {
                // The cast only checks that the reply is a JSONObject; anything else throws
                // ClassCastException before parse runs.
                original = (JSONObject) original;
                if (callback != null) {
                    // The caller's parse result, not the raw JSONObject, is what onResponse
                    // receives.
                    return callback.parse(original);
                }
                return original;
            }
        });
    }

    /**
     * parms is only used to rebuild POST requests on the mirror; the GET, DELETE and PUT paths
     * pass null or ignore it.
     */
    public void handleError(final String url,
                             final HashMap<String, String> parms,
                             final Action action,
                             final Callback callback,
                             final Call call,
                             final Exception e) {
        try {
            String method = null;
            if (call.request().url().toString().contains("api/user/info/")) {
                method = "api/user/info/";
            }
            else if ("GET".equalsIgnoreCase(call.request().method())) {
                method = call.request().url().toString().replaceAll(".*?\\.com/?(.*?)\\?.*", "$1");
            }
            else if ("POST".equalsIgnoreCase(call.request().method())) {
                method = call.request().url().toString().replaceAll(".*?\\.com/?(.*?)", "$1");
            }
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("host", call.request().url().host());
            if (method != null)
                eventMap.put("method", method);
            eventMap.put("uid", String.valueOf(UserSession.getInstance().getUid()));
            eventMap.put("username", String.valueOf(UserSession.getInstance().getUsername()));
            eventMap.put("reason", e.toString());
        } catch (Exception e2) {
        }
        if (mirrorEnabled) {
            Map<String, String> hostMap = AnalyticsHelper.hostMapping("http://apis.forumhub.example", "https://search.forumhub.example", "https://apis.forumhub.example", "https://search.forumhub.example");
            URI origin = URI.create(url);
            String host = origin.getScheme() + "://" + origin.getHost();
            String mirror = hostMap.get(host);
            if (mirror != null) {
                // String.replace swaps every occurrence of the scheme-and-host text, including any
                // copy inside the path or query string.
                String mirrorUrl = url.replace(host, mirror);
                // Each branch returns, so onFailure below is skipped once a mirror request has
                // been sent; that request's own handler reports its outcome to the callback.
                switch (action) {
                    case GetArray: {
                        // GetArray has no request method in this class, so the call is built here
                        // with the same timeout rule and handed to GetArrayCallback together with
                        // this instance and the mirror URL.
                        RequestCall okCall = new GetBuilder().url(mirrorUrl).build();
                        if (timeout > 0) {
                            okCall.writeTimeOut(timeout);
                            okCall.readTimeOut(timeout);
                        }
                        okCall.execute(MelvodexHttpUtils.getInstance(context), new GetArrayCallback(this, callback, mirrorUrl));
                        return;
                    }
                    case GetObject: {
                        // Reuses getObject, so a second failure comes back here with the mirror
                        // URL as the new lookup key.
                        getObject(mirrorUrl, callback);
                        return;
                    }
                    case DeleteObject: {
                        RequestCall okCall = new OtherRequestBuilder("DELETE").url(mirrorUrl).build();
                        if (timeout > 0) {
                            okCall.writeTimeOut(timeout);
                            okCall.readTimeOut(timeout);
                        }
                        okCall.execute(MelvodexHttpUtils.getInstance(context), new ObjectCallback(this, callback, mirrorUrl));
                        return;
                    }
                    case PostObject: {
                        postObject(mirrorUrl, parms, callback);
                        return;
                    }
                    case PostArray: {
                        // The array-reply POST is built by AnalyticsHelper.buildPostCall with the
                        // same params, and ArrayCallback also receives them.
                        RequestCall okCall = AnalyticsHelper.buildPostCall(mirrorUrl, parms);
                        if (timeout > 0) {
                            okCall.writeTimeOut(timeout);
                            okCall.readTimeOut(timeout);
                        }
                        okCall.execute(MelvodexHttpUtils.getInstance(context), new ArrayCallback(this, callback, mirrorUrl, parms));
                        return;
                    }
                    case PutObject: {
                        RequestCall okCall = new OtherRequestBuilder("PUT").url(mirrorUrl).build();
                        if (timeout > 0) {
                            okCall.writeTimeOut(timeout);
                            okCall.readTimeOut(timeout);
                        }
                        okCall.execute(MelvodexHttpUtils.getInstance(context), new PutObjectCallback(this, callback, mirrorUrl));
                        return;
                    }
                    case SyncGetObject: {
                        syncGetObject(mirrorUrl, callback);
                        return;
                    }
                    case SyncPostObject: {
                        syncPostObject(mirrorUrl, parms, callback);
                        return;
                    }
                }
            }
        }
        // Reached when mirroring is off, when the host has no mirror, or when no case matches.
        if (callback != null) {
            callback.onFailure(call, e);
        }
    }

    /**
     * Same flow as getObject but run with syncExecute; a mirror retry of this request also runs
     * synchronously through this method.
     */
    public void syncGetObject(final String url, final Callback callback) {
        RequestCall call = new GetBuilder() // Use OkHttp GET request wrapper
                .url(url) // Set request URL
                .build(); // Build RequestCall object

        if (timeout > 0) {
            call.writeTimeOut(timeout);
            call.readTimeOut(timeout);
        }

        call.syncExecute(MelvodexHttpUtils.getInstance(context), new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    handleError(url, null, Action.SyncGetObject, callback, call, e);
                }
            }

            @Override
            public void onResponse(Object obj) {
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }

            @Override
            public Object asyncParseData(Object original) {
                original = (JSONObject) original;
                if (callback != null) {
                    return callback.parse(original);
                }
                return original;
            }
        });
    }

    /**
     * Sends params as form fields; the error handler keeps them so that a mirror retry posts the
     * same fields.
     */
    public void postObject(final String url, final HashMap<String, String> params, final Callback callback) {
        RequestCall call = new PostFormBuilder() // Use OkHttp POST request wrapper
                .url(url) // Set request URL
                .params(params)
                .build(); // Build RequestCall object

        if (timeout > 0) {
            call.writeTimeOut(timeout);
            call.readTimeOut(timeout);
        }
        call.execute(MelvodexHttpUtils.getInstance(context), new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    handleError(url, params, Action.PostObject, callback, call, e);
                }
            }

            @Override
            public void onResponse(Object obj) {
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }

            @Override
            public Object asyncParseData(Object original) {
                original = (JSONObject) original;
                if (callback != null) {
                    return callback.parse(original);
                }
                return original;
            }
        });
    }

    /** GET with a JSON object reply; same as getObject. */
    public void request(final String url, final Callback callback) {
        getObject(url, callback);
    }

    /** Form POST with a JSON object reply; same as postObject. */
    public void post(final String url, final HashMap<String, String> params, final Callback callback) {
        postObject(url, params, callback);
    }

    /** Form POST whose reply may be ignored: callback may be null. */
    public void sendRequest(final String url, final HashMap<String, String> params, final Callback callback) {
        postObject(url, params, callback);
    }

    /** Same as postObject, but the caller's thread waits for the response and the callbacks. */
    public void syncPostObject(final String url, final HashMap<String, String> params, final Callback callback) {
        RequestCall call = new PostFormBuilder()
                .url(url)
                .params(params)
                .build();

        if (timeout > 0) {
            call.writeTimeOut(timeout);
            call.readTimeOut(timeout);
        }
        call.syncExecute(MelvodexHttpUtils.getInstance(context), new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    handleError(url, params, Action.SyncPostObject, callback, call, e);
                }
            }

            @Override
            public void onResponse(Object obj) {
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }

            @Override
            public Object asyncParseData(Object original) {
                // Unlike the other handlers, this one makes no JSONObject cast, so parse receives
                // the reply object as delivered.
                if (callback != null) {
                    return callback.parse(original);
                }
                return original;
            }
        });
    }

}
