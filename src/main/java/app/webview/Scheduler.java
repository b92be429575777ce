/*
 * Delayed execution behind an interface; BuildUpdater and RemoteConfigManager schedule their work
 * through it.
 */
package app.webview;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs a task after a delay. */
public interface Scheduler {
    ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit);
}
