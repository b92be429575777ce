// Stand-in for the IAB Open Measurement SDK bundled in the ad SDK (no artifact is served):
// one measured ad: its main view, friendly obstructions and started/finished state. It sends
// nothing anywhere.
package com.iab.omid.library.displayio.adsession;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdSession {
    private final AdSessionConfiguration configuration;
    private final AdSessionContext context;
    private final List<WeakReference<View>> obstructions = new ArrayList<>();
    private WeakReference<View> adView = new WeakReference<>(null);
    private boolean started;
    private boolean finished;
    private boolean impressionOccurred;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    /**
     * Does not check that Open Measurement has been activated, which the real factory requires,
     * throwing IllegalStateException otherwise.
     */
    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (configuration == null) throw new IllegalArgumentException("AdSessionConfiguration is null");
        if (context == null) throw new IllegalArgumentException("AdSessionContext is null");
        return new AdSession(configuration, context);
    }

    public void registerAdView(View view) {
        if (!finished) adView = new WeakReference<>(view);
    }

    /** A view already listed (same object) is not added twice; nothing is added once finished. */
    public void addFriendlyObstruction(View view) {
        if (finished || view == null) return;
        for (WeakReference<View> ref : obstructions) {
            if (ref.get() == view) return;
        }
        obstructions.add(new WeakReference<>(view));
    }

    public void start() {
        started = true;
    }

    public void finish() {
        if (!finished) {
            obstructions.clear();
            adView.clear();
            finished = true;
        }
    }

    void markImpression() {
        if (!started) throw new IllegalStateException("AdSession is not started");
        if (finished) throw new IllegalStateException("AdSession is finished");
        impressionOccurred = true;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isImpressionOccurred() {
        return impressionOccurred;
    }
}
