/*
 * Holds a random session id and the current target, and coalesces refresh requests.
 * scheduleRefresh sets refreshPending and schedules one task with zero delay. That task clears the
 * flag under the same monitor. Calls made before it runs return early, so at most one refresh is
 * queued at a time.
 */
package app.webview;

import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The guard's session: a random id (the page global its script logs through) and the current
 * target, refreshed on the scheduler.
 */
public class BuildUpdater implements Plugin {
    public final Scheduler scheduler;
    /**
     * A dash-free UUID with an "s" prefix, so it can serve as a script global name. It stays fixed
     * for the life of this object.
     */
    public final String sessionId = "s" + UUID.randomUUID().toString().replace("-", "");
    /** The web view or client the session currently looks at; null when none. */
    public Object target;
    public boolean refreshPending;
    public ScheduledFuture<?> refreshTask;

    public BuildUpdater(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /** Schedules one refresh unless one is pending already. */
    public synchronized void scheduleRefresh() {
        if (refreshPending) {
            return;
        }
        refreshPending = true;
        refreshTask = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (BuildUpdater.this) {
                    refreshPending = false;
                    refreshTask = null;
                }
            }
        }, 0L, TimeUnit.SECONDS);
    }
}
