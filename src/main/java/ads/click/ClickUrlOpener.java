/*
 * Shows an ad click URL to the user, either inside a WebView built on the activity or, on devices
 * without WebView support, through any outside app that can view it. The app and campaign ids are
 * copied onto the activity first. The WebView gets a ClickWebViewClient that shares the activity's
 * state and a spinner drawn over the page. Non-web URLs and load failures close the activity.
 */
package ads.click;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calsavex.ads.Controller;

public class ClickUrlOpener implements Runnable {
    public final AdActivity activity;
    public final String clickUrl;
    public final String appId;
    public final String cpnId;

    public ClickUrlOpener(AdActivity activity, String appId, String cpnId, String clickUrl) {
        this.activity = activity;
        this.appId = appId;
        this.cpnId  = cpnId;
        this.clickUrl = clickUrl;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void run() {
        activity.appId = this.appId;
        activity.cpnId = this.cpnId;

        String url = this.clickUrl;
        PackageManager packageManager = activity.getPackageManager();
        // The WebView path needs the system WebView feature; otherwise the URL is handed to
        // another app as a plain view intent.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
            activity.webView = new WebView(activity);
            Controller.getInstance().log("Redirecting to ad click", 0, "com.calsavex");
            ProgressBar progressBar = new ProgressBar(activity);
            activity.webView.setWebViewClient(new ClickWebViewClient(activity, progressBar));
            WebSettings webSettings = activity.webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            // Checked only after the WebView has been created and assigned, so a rejected URL
            // still leaves activity.webView set when the activity finishes.
            if (!isWebUrl(url)) {
                activity.finish();
                return;
            }

            try {
                activity.webView.loadUrl(url);

                RelativeLayout layout = new RelativeLayout(activity);
                layout.addView(activity.webView);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // -1 is RelativeLayout.TRUE, so this rule centres the spinner in the layout.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                progressBar.setLayoutParams(params);
                // Added after the WebView, so the spinner is drawn on top of the page.
                layout.addView(progressBar);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                activity.webView.setLayoutParams(layoutParams);

                activity.setContentView(layout);
            } catch (Exception e) {
                activity.finish();
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // When no installed app can handle the intent, nothing is started and this activity
            // stays open.
            if (packageManager != null && packageManager.queryIntentActivities(intent, 0).size() > 0) {
                activity.startActivity(intent);
            }
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
