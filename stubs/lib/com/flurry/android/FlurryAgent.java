// Stand-in for Flurry (com.flurry.android; the real SDK reports to Flurry's servers, which this project may not reach): keeps the
// settings it is given and reports nothing; no session is ever active.
package com.flurry.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {
    private static String apiKey;
    private static FlurryConsent consent;
    private static byte gender = -1;
    private static int age;
    private static final Map<String, String> origins = new HashMap<>();

    private FlurryAgent() {
    }

    public static synchronized boolean updateFlurryConsent(FlurryConsent flurryConsent) {
        consent = flurryConsent;
        return true;
    }

    public static synchronized void setGender(byte value) {
        gender = value;
    }

    public static synchronized void setAge(int value) {
        age = value;
    }

    public static synchronized void addOrigin(String originName, String originVersion) {
        origins.put(originName, originVersion);
    }

    public static boolean isSessionActive() {
        return false;
    }

    public static final class Builder {
        private boolean logEnabled;
        private int logLevel;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder withLogLevel(int level) {
            logLevel = level;
            return this;
        }

        /**
         * Only stores the key; the real build also starts the SDK, and the log settings given to
         * this builder have no effect here.
         */
        public void build(Context context, String key) {
            synchronized (FlurryAgent.class) {
                apiKey = key;
            }
        }
    }
}
