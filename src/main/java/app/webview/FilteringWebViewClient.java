/*
 * Sits between a WebView and the client the page set. A URL load is refused when the guard rejects
 * the URL or RedirectBlocker blocks it as a redirect. A resource request the guard rejects gets an
 * empty response. Allowed loads and requests, plus page start and finish, go to delegate, which
 * WebViewClientBinder may replace after construction.
 */
package app.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

import lib.shield.core.helpers.data.model.ResourceRequest;

/**
 * Wraps a page's own WebViewClient: URLs and requests the guard refuses are stopped here, and
 * cross-host redirects are blocked while the user has not tapped the page; everything else goes
 * to the wrapped client.
 */
public class FilteringWebViewClient extends WebViewClient {
    public final GuardHost guard;
    /**
     * Not final: WebViewClientBinder stores the page's own client here after this wrapper already
     * exists.
     */
    public WebViewClient delegate;
    public final RedirectBlocker redirectBlocker;

    public FilteringWebViewClient(GuardHost guard, WebViewClient delegate) {
        this.guard = guard;
        this.delegate = delegate;
        this.redirectBlocker = new RedirectBlocker(guard);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the load is handled, so the page stays where it is. The
        // guard's URL check runs first, and the redirect check runs only for URLs that pass it.
        if (!guard.isAllowedUrl(url) || redirectBlocker.shouldBlockRedirect(view, url)) {
            return true;
        }
        return delegate.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The request is copied into the guard's ResourceRequest with its URL, method and
        // main-frame flag, and the asking web view becomes its target.
        ResourceRequest resource = new ResourceRequest(request.getUrl().toString(), request.getMethod(), request.isForMainFrame());
        resource.target = view;
        if (!guard.isAllowedRequest(resource)) {
            // An empty body stands in for the refused resource.
            return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
        }
        // Only requests the guard allows reach the page's client. A null return from it lets the
        // WebView load the resource normally.
        return delegate.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        delegate.onPageFinished(view, url);
    }
}
