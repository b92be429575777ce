/*
 * Returns the view's filtering client with the page's client stored as its delegate. A null client
 * becomes a plain WebViewClient, so the delegate is never null. A filtering client passed in is
 * returned as it is, so wrappers do not nest.
 */
package app.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.runtime.hook.Callback;

/**
 * Hook on WebView.setWebViewClient: the client the page sets is wrapped by the web view's
 * filtering client, which is what gets installed instead.
 */
public class WebViewClientBinder extends Callback {
    public final WebViewGuard guard;

    public WebViewClientBinder(WebViewGuard guard) {
        this.guard = guard;
    }

    public WebViewClient wrap(WebView webView, WebViewClient client) {
        if (client instanceof FilteringWebViewClient) {
            return client;
        }
        FilteringWebViewClient filtering = guard.clientRegistry.getClient(webView);
        filtering.delegate = client != null ? client : new WebViewClient();
        return filtering;
    }
}
