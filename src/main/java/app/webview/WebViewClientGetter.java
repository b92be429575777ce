/*
 * Unwraps a filtering client so callers see the client they set. Any other client, or null, is
 * returned unchanged.
 */
package app.webview;

import android.webkit.WebViewClient;

import app.runtime.hook.Callback;

/**
 * Hook on WebView.getWebViewClient: callers get back the client they set, not the filtering
 * wrapper.
 */
public class WebViewClientGetter extends Callback {
    public final WebViewGuard guard;

    public WebViewClientGetter(WebViewGuard guard) {
        this.guard = guard;
    }

    public WebViewClient unwrap(WebViewClient client) {
        return client instanceof FilteringWebViewClient ? ((FilteringWebViewClient) client).delegate : client;
    }
}
