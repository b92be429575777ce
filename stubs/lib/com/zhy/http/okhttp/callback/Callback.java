// Stand-in for okhttputils' callback.Callback (com.zhy:okhttputils, not served by the registry):
// turns the OkHttp response into a value and receives the outcome.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback {
    public int statusCode;

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    /** Upload progress, from 0 to 1. */
    public void inProgress(float progress) {
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /** Runs on the network thread. */
    public abstract Object parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Object response);

    public static final Callback CALLBACK_DEFAULT = new Callback() {
        @Override
        public Object parseNetworkResponse(Response response) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(Object response) {
        }
    };
}
