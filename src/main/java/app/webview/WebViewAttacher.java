/*
 * On each getSettings call, it asks the registry for the view's client with false as the second
 * argument. Only when that returns null does it install the filtering client from getClient.
 */
package app.webview;

import android.webkit.WebView;

import app.runtime.hook.Callback;

/**
 * Hook on WebView.getSettings: the first time a web view is configured it gets the guard's
 * filtering client.
 */
public class WebViewAttacher extends Callback {
    public final WebViewGuard guard;

    public WebViewAttacher(WebViewGuard guard) {
        this.guard = guard;
    }

    public void onCalled(WebView webView) {
        if (guard.clientRegistry.getOrCreateClient(webView, false) == null) {
            webView.setWebViewClient(guard.clientRegistry.getClient(webView));
        }
    }
}
