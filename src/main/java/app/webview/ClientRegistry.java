/*
 * Keeps one FilteringWebViewClient per key in a WeakHashMap, so an entry can be dropped once its
 * key is no longer strongly reachable. Lookup and insert happen together under the map's lock, so
 * two threads asking for the same key get the same client.
 */
package app.webview;

import android.webkit.WebViewClient;

import java.util.WeakHashMap;

public class ClientRegistry
{
    public final GuardHost guard;
    public final WeakHashMap<Object, FilteringWebViewClient> clients;

    public ClientRegistry(final GuardHost guard) {
        this.clients = new WeakHashMap<>();
        this.guard = guard;
    }

    public FilteringWebViewClient getClient(final Object key) {
        return this.getOrCreateClient(key, true);
    }

    /**
     * A missing key gets a new client wrapping a plain WebViewClient only when wrapNew is true;
     * otherwise null is returned.
     */
    public final FilteringWebViewClient getOrCreateClient(final Object key, final boolean wrapNew) {
        final WeakHashMap<Object, FilteringWebViewClient> clients = this.clients;
        synchronized (clients) {
            FilteringWebViewClient client = this.clients.get(key);
            if (client == null && wrapNew) {
                client = new FilteringWebViewClient(this.guard, new WebViewClient());
                this.clients.put(key, client);
            }
            return client;
        }
    }
}
