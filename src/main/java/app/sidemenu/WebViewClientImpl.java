/*
 * Ties the WebView's page-load events to the fragment's loading view, showing it when a page
 * starts and hiding it when the page finishes.
 */
package app.sidemenu;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the fragment's loading view while a page loads and hides it once the page is done. */
public class WebViewClientImpl extends WebViewClient {
    public final WebViewFragment fragment;

    public WebViewClientImpl(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // GONE rather than INVISIBLE also frees the view's layout space.
        fragment.loadingView.setVisibility(View.GONE);
    }
}
