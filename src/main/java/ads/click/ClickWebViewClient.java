package ads.click;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickWebViewClient extends WebViewClient {
    /**
     * Handler on the creating thread's looper; the hide task is posted here and removed when a
     * market link takes over.
     */
    public Handler handler = new Handler();
    /**
     * Marks the activity handled and hides the spinner; it runs only through the handler, either
     * delayed or posted at once.
     */
    public Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            activity.handled = true;
            progressBar.setVisibility(View.GONE);
        }
    };

    public final AdActivity activity;
    public final ProgressBar progressBar;
    /**
     * Counts new market links and started pages whose hit test reports UNKNOWN_TYPE.
     */
    public int redirectCount = 0;
    /**
     * Set at construction, so the first entry's redirTime is measured from when the client was
     * created.
     */
    public long lastRedirectTime = System.currentTimeMillis();
    public JSONArray redirectChain = new JSONArray();
    public boolean clickHandled = false;
    /**
     * Last URL passed to handleUrl, after any rewrite; onPageFinished ignores pages whose URL
     * differs from it.
     */
    public String lastUrl = null;

    public ClickWebViewClient(AdActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    /**
     * Returns true only when a market link was opened; every other URL returns false, so the
     * WebView loads it itself.
     */
    public final boolean handleUrl(WebView view, String url) {
        boolean success = false;
        if (url != null) {
            // Play Store web links are opened as market:// links
            if (url.matches(".*://play.google.com.*")) {
                url = url.replaceFirst(".*://play.google.com/.*/details", "market://details");
            }

            this.lastUrl = url;

            if (url.startsWith("market://")) {
                handler.removeCallbacks(hideProgressRunnable);
                try {
                    // Set before the intent is sent, so page callbacks stop recording while the
                    // link is opened; cleared again if opening the link fails.
                    this.clickHandled = true;
                    // A repeat of the last chain entry is not recorded again. An empty chain makes
                    // getJSONObject(-1) throw, which lands in the catch: clickHandled is cleared
                    // and the link is not opened.
                    if (!this.redirectChain.getJSONObject(this.redirectChain.length() - 1).getString("url").equals(url)) {
                        this.redirectCount++;
                        long now = System.currentTimeMillis();
                        this.redirectChain.put(new JSONObject().put("url", url).put("redirTime", now - this.lastRedirectTime));
                        lastRedirectTime = now;
                    }

                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                    activity.finish();
                    handler.post(hideProgressRunnable);
                    success = true;
                } catch (Exception e) {
                    this.clickHandled = false;
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Used from API 24, where the URL comes inside the request; the string overload below serves
     * older versions, and both defer to handleUrl.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        return handleUrl(view, request.getUrl().toString());
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        return handleUrl(view, url);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler error, SslError sslError) {
        // The handler is neither told to proceed nor to cancel
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Once a market link is being opened, later page starts are not recorded.
        if (this.clickHandled) {
            return;
        }

        final WebView.HitTestResult hr = view.getHitTestResult();
        if (hr != null && hr.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
            this.redirectCount++;
        }

        // Saved so that onPageFinished can tell whether a finished page is the one most recently
        // started.
        activity.currentUrl = url;

        long now = System.currentTimeMillis();
        try {
            // A JSONException only drops this entry; lastRedirectTime still advances below.
            this.redirectChain.put(new JSONObject().put("url", url).put("redirTime", now - this.lastRedirectTime));
        } catch (JSONException ignored) {

        }

        this.lastRedirectTime = now;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (this.clickHandled) {
            return;
        }

        // Before any handleUrl call, lastUrl is null and every page passes this check.
        if (this.lastUrl != null && !this.lastUrl.equals(url)) {
            return;
        }

        final WebView.HitTestResult hr = view.getHitTestResult();

        if (hr != null && hr.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
            if (url.matches(".*://play.google.com.*") || url.startsWith("market://")) {
                // The match result is not used
                url.matches(".*" + this.activity.appId + ".*");
            }

            // The spinner hides 1.5 s later, and only for the page most recently started, because
            // onPageStarted keeps currentUrl up to date.
            if (url.equals(activity.currentUrl)) {
                handler.postDelayed(hideProgressRunnable, 1500);
            }
        }
    }
}
