/*
 * Holds the shared WebView protection state: one SdkContext, its remote configuration and session,
 * the hook handles it installs on WebView and View methods, and the URL and request filters. The
 * constructor samples once whether this instance may be active, installs hooks, subscribes to
 * config updates and starts a refresh. acquire and release keep a reference count that starts at
 * 1. The final release cancels refreshes, unsubscribes, removes hooks in reverse order and closes
 * the context.
 */
package app.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import lib.shield.core.helpers.RequestFilter;
import lib.shield.core.helpers.data.model.ResourceRequest;
import lib.shield.core.helpers.functions.Matcher2;

public class WebViewGuard implements Feature2, GuardHost
{
    /**
     * session, bridge and core all come from one SdkContext: the context itself, its session and
     * its remote configuration.
     */
    public final Component session;
    public final Plugin bridge;
    public final ConfigProvider core;

    public final ClientRegistry clientRegistry;
    public final boolean enabled;
    public final Callback2<RemoteSettings> onResult;
    /**
     * An empty list means no hooks are installed; installHooks relies on this so it installs only
     * once.
     */
    public final ArrayList<Releasable> hooks = new ArrayList<>();

    public final List<RequestFilter> filters = new ArrayList<>();

    /**
     * Starts at 1 for the creator, and acquire refuses to revive a guard once the count reaches 0.
     */
    public int refCount = 1;

    public WebViewGuard(final Context context)
    {
        this.session = new SdkContext(context);
        this.bridge = ((SdkContext) this.session).session;
        this.core = ((SdkContext) this.session).remoteConfig;
        this.clientRegistry = new ClientRegistry(this);
        // sampled: only the configured share of instances becomes active
        this.enabled = ((RemoteConfigManager) this.core).settings.zoomRate >= new Random().nextDouble();
        // Retries installation after each settings update, so hooks appear once debugEnabled turns
        // on after construction; the listener never removes hooks.
        this.onResult = (settings) -> {
            if (WebViewGuard.this.isActive()) {
                WebViewGuard.this.installHooks();
            }
        };

        // Installs hooks right away if the cached settings already make the guard active.
        installHooks();

        ((RemoteConfigManager) this.core).addListener(this.onResult);
        RemoteConfigManager manager = (RemoteConfigManager) this.core;
        // Schedules an immediate refresh only when none is outstanding, so a pending refresh is
        // not duplicated.
        if (manager.refreshTask == null || manager.refreshTask.isDone()) {
            manager.refreshTask = ((SchedulerPool) manager.scheduler).schedule(manager.refreshRunnable, 0L, TimeUnit.SECONDS);
        }
        ((BuildUpdater) this.bridge).scheduleRefresh();
    }

    public boolean isActive()
    {
        // Needs both the one-time sampling result and the remote debugEnabled setting, and the
        // setting is read again on every call.
        return this.enabled && ((SdkContext) this.session).remoteConfig.settings.debugEnabled;
    }

    public void release()
    {
        synchronized (this) {
            // Any count above 1 is only decremented; the release that brings the count to 0 runs
            // the teardown below, outside the lock.
            if (this.refCount > 0) {
                if (--this.refCount != 0) {
                    return;
                }
            }
        }
        // Cancels without interrupting a running task, then clears the field so a later
        // constructor schedules a new refresh.
        RemoteConfigManager manager = (RemoteConfigManager) this.core;
        if (manager.refreshTask != null) {
            manager.refreshTask.cancel(false);
            manager.refreshTask = null;
        }
        ((RemoteConfigManager) this.core).removeListener(this.onResult);
        ((BuildUpdater) this.bridge).refreshPending = false;
        if (((BuildUpdater) this.bridge).refreshTask != null) {
            ((BuildUpdater) this.bridge).refreshTask.cancel(false);
            ((BuildUpdater) this.bridge).refreshTask = null;
        }
        clearHooks();
        ((SdkContext) this.session).close();
    }

    public final void installHooks()
    {
        synchronized (this) {
            // Stops early when inactive or when hooks already exist, so repeated calls from the
            // config listener install only once.
            if (!isActive() || !this.hooks.isEmpty()) {
                return;
            }
            if (((SdkContext) this.session).hooks == null) {
                throw null;
            }
            if (((SdkContext) this.session).hooks == null) {
                throw null;
            }
            final ReflectionHelper helper = ((SdkContext) this.session).reflection;
            // Each returned handle is stored so that clearHooks can release it later.
            this.hooks.add(helper.findMethod(WebView.class, "getSettings", new WebViewAttacher(this)));
            this.hooks.add(helper.findMethod(WebView.class, "setWebViewClient", WebViewClient.class, new WebViewClientBinder(this)));
            this.hooks.add(helper.findMethod(View.class, "setOnTouchListener", View.OnTouchListener.class, new TouchListenerSetter(this)));
            this.hooks.add(helper.findMethod(WebView.class, "loadDataWithBaseURL", String.class, String.class, String.class, String.class, String.class, new ScriptInjector(this)));
            // This lookup is guarded separately so that a NoSuchMethodError keeps the four hooks
            // already added instead of aborting.
            try {
                this.hooks.add(helper.findMethod(WebView.class, "getWebViewClient",  new WebViewClientGetter(this)));
            }
            catch (NoSuchMethodError e) {
                // getWebViewClient is not available on every platform version
            }
        }
    }

    /**
     * Non-HTTP URLs such as about:blank are always allowed. An http or https URL is allowed only
     * if some filter's URL matcher accepts it, so an empty filter list rejects them all.
     */
    public boolean isAllowedUrl(final String target)
    {
        if ((target.startsWith("http:")) || target.startsWith("https:")) {
            for (final RequestFilter filter : this.filters) {
                final Matcher2<String> matcher = filter.urlMatcher();
                if (matcher != null && matcher.apply(target)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Filters without a request matcher are skipped, and with no filters every request is refused.
     */
    public boolean isAllowedRequest(final ResourceRequest request)
    {
        for (final RequestFilter filter : this.filters) {
            final Matcher2<ResourceRequest> matcher = filter.requestMatcher();
            if (matcher != null && matcher.apply(request)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null at count 0, so GuardProvider builds a new guard instead of reusing one that was
     * torn down.
     */
    public WebViewGuard acquire()
    {
        synchronized (this) {
            if (this.refCount == 0) {
                return null;
            }
            ++this.refCount;
            return this;
        }
    }

    public final synchronized void clearHooks()
    {
        // Releases in reverse installation order, then empties the list so installHooks can run
        // again.
        for (int i = this.hooks.size() - 1; i >= 0; --i) {
            this.hooks.get(i).release();
        }
        this.hooks.clear();
    }
}
