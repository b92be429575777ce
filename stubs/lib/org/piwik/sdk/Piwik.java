// Stand-in for the Piwik (Matomo) Android SDK (org.piwik.sdk, not on the registry): makes trackers.
package org.piwik.sdk;

import android.content.Context;

public class Piwik {
    private static Piwik instance;

    private final Context context;

    private Piwik(Context context) {
        this.context = context;
    }

    public static synchronized Piwik getInstance(Context context) {
        if (instance == null) {
            instance = new Piwik(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public Tracker newTracker(TrackerConfig config) {
        return new Tracker(config);
    }
}
