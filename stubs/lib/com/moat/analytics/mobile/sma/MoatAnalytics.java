// Stand-in for the Moat viewability SDK's MoatAnalytics (Moat, not on the registry): records that
// it was started and which partner codes were prepared; it measures and sends nothing.
package com.moat.analytics.mobile.sma;

import android.app.Application;

import java.util.HashSet;
import java.util.Set;

public class MoatAnalytics {
    private static final MoatAnalytics INSTANCE = new MoatAnalytics();

    private final Set<String> partnerCodes = new HashSet<>();
    private MoatOptions options;

    public static MoatAnalytics getInstance() {
        return INSTANCE;
    }

    public synchronized void start(MoatOptions options, Application application) {
        this.options = options;
    }

    public synchronized void prepareNativeDisplayTracking(String partnerCode) {
        partnerCodes.add(partnerCode);
    }

    public synchronized boolean isStarted() {
        return options != null;
    }
}
