// Stand-in for the Piwik (Matomo) Android SDK (org.piwik.sdk, not on the registry): queues tracking
// requests and empties the queue every dispatch interval. Nothing is sent: this project reaches no
// analytics server.
package org.piwik.sdk.dispatcher;

import org.piwik.sdk.TrackMe;

import java.util.ArrayList;
import java.util.List;

public class Dispatcher {
    private final List<TrackMe> queue = new ArrayList<>();
    private long dispatchInterval = 120 * 1000L;
    private boolean running;

    public long getDispatchInterval() {
        return dispatchInterval;
    }

    public void setDispatchInterval(long dispatchInterval) {
        this.dispatchInterval = dispatchInterval;
    }

    public synchronized void submit(TrackMe trackMe) {
        queue.add(trackMe);
    }

    /** Starts the periodic dispatch (here: marks it running). */
    public synchronized boolean launch() {
        if (running) {
            return false;
        }
        running = true;
        return true;
    }

    /**
     * Drops the queued requests unsent, where Piwik's dispatcher sends them at once.
     */
    public synchronized void forceDispatch() {
        queue.clear();
    }

    public synchronized int getQueueSize() {
        return queue.size();
    }
}
