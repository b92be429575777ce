// Stand-in for the Piwik (Matomo) Android SDK (org.piwik.sdk, not on the registry): adds the site id
// and session to each request and hands it to its dispatcher.
package org.piwik.sdk;

import org.piwik.sdk.dispatcher.Dispatcher;

public class Tracker {
    private final TrackerConfig config;
    private final Dispatcher dispatcher = new Dispatcher();
    private boolean newSession = true;

    Tracker(TrackerConfig config) {
        this.config = config;
    }

    public TrackerConfig getConfig() {
        return config;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    /** The next request starts a new visit. */
    public synchronized void startNewSession() {
        newSession = true;
    }

    /**
     * Unlike Piwik's tracker, this adds no visitor id and starts no new visit after a session
     * timeout.
     */
    public synchronized Tracker track(TrackMe trackMe) {
        trackMe.set("idsite", Integer.toString(config.getSiteId()));
        trackMe.set("rec", "1");
        if (newSession) {
            trackMe.set("new_visit", "1");
            newSession = false;
        }
        dispatcher.submit(trackMe);
        return this;
    }
}
