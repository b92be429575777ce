/*
 * A WebView that passes navigation, page events, renderer crashes and resource loads to the ad
 * code. Link navigations are never loaded in place; they go to urlClickListener. Pages on the ad
 * server path notify the start and finish listener lists. A renderer crash removes and destroys
 * the view, then notifies the error listeners. Request interception marks the ad clickable and
 * ready, mutes hidden ads that load the fallback script, and serves mraid.js from a bundled
 * resource. adCallback and handler are used in client callbacks without null checks, so they must
 * be set before content loads.
 */
package app.ads.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsavex.ads.Controller;

import java.io.InputStream;
import java.util.ArrayList;

public class AdWebView extends BaseWebView {
    public AdWebView(Context context) {
        super(context);

        // The client is an inner class, so it reads this view's listener lists, adCallback and
        // handler directly.
        setWebViewClient(new AdWebViewClient());

        // This is a static switch, so in debuggable builds it turns on remote debugging for every
        // WebView in the process.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The lists start empty, and callers add to these public fields directly.
        pageStartedListeners = new ArrayList<>();
        pageFinishedListeners = new ArrayList<>();
        renderGoneListeners = new ArrayList<>();
    }

    public interface ExternalUrlListener {
        void onExternalUrl(String url);
    }

    public ExternalUrlListener urlClickListener;


    public class AdWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (urlClickListener != null) {
                urlClickListener.onExternalUrl(url);
            }
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                WebResourceRequest request) {
            if (urlClickListener != null) {
                String url = request.getUrl().toString();
                urlClickListener.onExternalUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError er) {

            // Reports the SSL error text and page URL to adCallback, then cancel stops the load.
            adCallback.logMessage(er.toString(), webView.getUrl());
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Only strings that match the web URL pattern and contain the ad server path notify
            // listeners, and other pages are ignored.
            if (Patterns.WEB_URL.matcher(url).matches()) {
                if (url.contains("https://appsrv.adserver.example/srv")) {
                    for (WebViewReadyListener listener : pageFinishedListeners) {
                        listener.onPageReady();
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            if (Patterns.WEB_URL.matcher(url).matches()) {
                if (url.contains("https://appsrv.adserver.example/srv")) {

                    for (WebViewLoadListener listener : pageStartedListeners) {
                        listener.onPageLoading();
                    }
                }
            }

        }


        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Handle the rendering process crash gracefully
            if (view != null) {

                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view); // Remove the crashed WebView from its parent
                }
                view.destroy(); // Destroy the WebView
            }

            // Log the error
            Log.e("CustomWebViewClient", "The WebView rendering process crashed!");
            Controller.getInstance().log("The WebView rendering process crashed!", 3, "CustomWebViewClient");

            // Error listeners are told after the view has already been removed and destroyed.
            for (WebViewErrorListener listener : renderGoneListeners) {
                listener.onRenderGone();
            }
            return true; // Indicate that the crash has been handled
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // shouldInterceptRequest runs off the UI thread, which is why onReady is posted
            // through handler below.
            Uri uri = Uri.parse(url);
            String endWord = uri.getLastPathSegment();

            // While not expanded, every request whose URL contains "http" or "file:" enables
            // clicks and posts another onReady, so onReady can arrive many times per page.
            if (!adCallback.isExpanded()) {
                if (url.contains("http") || url.contains("https:") || url.contains("file:")) {
                    adCallback.setClickEnabled(true);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adCallback.onReady();
                        }
                    });
                }
            }

            // Loading the fallback script mutes the ad only while it is not visible.
            if (url.contains("fallback.js")) {
                if (!adCallback.isVisible())
                    adCallback.setMuted(true);
            }

            // getLastPathSegment is null for URLs with no path segments, such as a bare host.
            if (endWord == null) {
                return super.shouldInterceptRequest(view, url);
            }

            // The whole last segment must match, ignoring case, so "MRAID.js" is served locally
            // and "mraid.js.map" is not.
            if (endWord.matches("(?i:mraid.js)")) {
                InputStream stream = AdWebViewClient.class.getResourceAsStream("/scripts/mraid.js");
                return new WebResourceResponse("text/javascript", "UTF-8", stream);
            }

            return super.shouldInterceptRequest(view, url);
        }
    }

    public void setExternalUrlClickListener(ExternalUrlListener listener) {
        urlClickListener = listener;
    }

    /**
     * Receives SSL logs, click enabling, ready notices and mute requests from the client.
     */
    public MraidBridge.MraidListener adCallback;
    /**
     * The thread that onReady is delivered on, whatever thread the request was intercepted on.
     */
    public Handler handler;

    public interface WebViewReadyListener {
        void onPageReady();
    }

    public ArrayList<WebViewReadyListener> pageFinishedListeners;

    public interface WebViewLoadListener {
        void onPageLoading();
    }

    public interface WebViewErrorListener {
        void onRenderGone();
    }

    public ArrayList<WebViewErrorListener> renderGoneListeners;

    public ArrayList<WebViewLoadListener> pageStartedListeners;
}
