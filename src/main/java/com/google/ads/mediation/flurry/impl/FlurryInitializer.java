/*
 * Keeps one process-wide helper for Flurry that registers an origin tag with FlurryAgent when it
 * is created and starts an analytics session on request. getInstance builds the helper lazily
 * under the class lock, and the other public methods are synchronized on the instance.
 * setLogEnabled must run before startSession for the flag to reach the agent that gets built.
 */
package com.google.ads.mediation.flurry.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.WeakHashMap;

public final class FlurryInitializer {
    public static FlurryInitializer instance;
    public boolean logEnabled;

    public final WeakHashMap<Context, Boolean> sessionContexts = new WeakHashMap<>();

    public FlurryInitializer() {
        FlurryAgent.addOrigin("Flurry_DFP_Android", "6.8.0.r1");
    }

    public static synchronized FlurryInitializer getInstance() {
        if (instance == null) {
            instance = new FlurryInitializer();
        }
        return instance;
    }

    public final synchronized void initialize(Context context) {
        if (context == null) {
            return;
        }
    }

    public final synchronized void startSession(Context context, String apiKey) {
        // A null or empty key returns without starting anything.
        if (TextUtils.isEmpty(apiKey)) {
            return;
        }

        // Skips building while FlurryAgent reports an active session, so repeated calls do not
        // build the agent again.
        if (FlurryAgent.isSessionActive()) {
            return;
        }

        FlurryAgent.Builder flurryAgentBuilder = new FlurryAgent.Builder()
                .withLogEnabled(logEnabled);
        if (logEnabled) {
            flurryAgentBuilder.withLogLevel(Log.DEBUG);
        }

        flurryAgentBuilder.build(context, apiKey);
    }

    public final synchronized void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

}
