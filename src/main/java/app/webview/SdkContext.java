/*
 * Creates one scheduler and shares it between the session and the remote settings, so close()
 * stops the work of both. hooks refers to the static Hooker.hooked map itself, not a copy, so
 * entries put there are seen by everything else that uses that map.
 */
package app.webview;

import android.content.Context;

import java.lang.reflect.Member;
import java.util.Map;
import java.util.TreeSet;

import app.runtime.hook.Callback;
import app.runtime.hook.Hooker;

/**
 * Everything a WebViewGuard needs: the scheduler, the session, the remote settings, the
 * preferences and the hook helper. close() stops the scheduler.
 */
public class SdkContext implements Component {
    public final Context context;
    public final SchedulerPool scheduler;
    public final BuildUpdater session;
    public final RemoteConfigManager remoteConfig;
    public final PreferencesStore preferences;
    /** The hook registry the guard installs into. */
    public final Map<Member, TreeSet<Callback>> hooks;
    public final ReflectionHelper reflection;

    public SdkContext(Context context) {
        this.context = context;
        this.scheduler = new SchedulerPool();
        this.session = new BuildUpdater(scheduler);
        this.remoteConfig = new RemoteConfigManager(scheduler);
        this.preferences = new PreferencesStore(context);
        this.hooks = Hooker.hooked;
        this.reflection = new ReflectionHelper();
    }

    @Override
    public void close() {
        // shutdownNow interrupts running tasks and discards queued ones, such as a pending session
        // refresh.
        scheduler.executor.shutdownNow();
    }
}
