/*
 * Keeps the latest RemoteSettings and passes each update to its listeners. update stores the
 * settings and copies the listener list under the lock, then calls the listeners outside it. A
 * listener can therefore add or remove listeners during a callback without a
 * ConcurrentModificationException. refreshRunnable sends the current settings through update
 * again.
 */
package app.webview;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * Holds the current remote settings and tells listeners when they are refreshed. With no settings
 * server configured, a refresh re-delivers the current settings.
 */
public class RemoteConfigManager implements ConfigProvider {
    public RemoteSettings settings = new RemoteSettings();
    public final Scheduler scheduler;
    public ScheduledFuture<?> refreshTask;
    public final List<Callback2<RemoteSettings>> listeners = new ArrayList<>();
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            update(settings);
        }
    };

    public RemoteConfigManager(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public synchronized void addListener(Callback2<RemoteSettings> listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Callback2<RemoteSettings> listener) {
        listeners.remove(listener);
    }

    /** Stores the settings and passes them to every listener. */
    public void update(RemoteSettings newSettings) {
        List<Callback2<RemoteSettings>> copy;
        synchronized (this) {
            settings = newSettings;
            copy = new ArrayList<>(listeners);
        }
        // The loop walks the copy, so a listener removed during this pass still receives this
        // update, and one added during it does not.
        for (Callback2<RemoteSettings> listener : copy) {
            listener.onResult(newSettings);
        }
    }
}
