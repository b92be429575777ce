// Stand-in for Amazon Publisher Services' AdRegistration (aps-sdk, not served by the registry):
// holds the app key and context it is registered with; it reaches no ad server.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static AdRegistration instance;
    private static Context context;

    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized AdRegistration getInstance(String appKey, Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (instance == null || !instance.appKey.equals(appKey)) {
            instance = new AdRegistration(appKey);
        }
        return instance;
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized String getAppKey() {
        return instance == null ? null : instance.appKey;
    }
}
