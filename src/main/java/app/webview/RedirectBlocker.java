/*
 * Decides whether a WebView navigation to a new URL is blocked as a redirect. It considers
 * blocking only when remote telemetry is on, the session has a target and no tap has set
 * suspended. In that case a URL whose host differs from the current page's host is blocked. A
 * block can show a toast and is then reported through JavaScript to a logger object in the page.
 */
package app.webview;

import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

import lib.shield.core.helpers.DebugConfig;

public class RedirectBlocker
{
    public final GuardHost guard;
    /**
     * Set through BlockToggleListener from TapDetector events; while true, every redirect is let
     * through.
     */
    public boolean suspended;

    public RedirectBlocker(final GuardHost context) {
        this.guard = context;
    }

    public boolean shouldBlockRedirect(final WebView webView, final String redirectUrl) {
        final boolean isTelemetryEnabled = ((SdkContext)((WebViewGuard) this.guard).session).remoteConfig.settings.telemetryEnabled;
        boolean validTarget = false;
        if (((SdkContext) ((WebViewGuard) this.guard).session).session.target != null) {
            validTarget = true;
        }
        final boolean canBlock = isTelemetryEnabled && validTarget && !this.suspended;
        boolean block = false;
        if (canBlock) {
            final String pageUrl = webView.getUrl();
            boolean sameHost;
            try {
                final URL targetUrl = new URL(pageUrl);
                final URL redirect = new URL(redirectUrl);
                sameHost = targetUrl.getHost().equals(redirect.getHost());
            }
            catch (MalformedURLException e) {
                e.getMessage();
                sameHost = false;
            }
            block = !sameHost;
        }
        if (block) {
            if (DebugConfig.settings.showToasts) {
                Toast.makeText(webView.getContext().getApplicationContext(), "Redirect has been blocked by Example Toolkit", Toast.LENGTH_LONG).show();
            }
            final BuildUpdater session = ((SdkContext) ((WebViewGuard) this.guard).session).session;
            // The script calls log only when the window property named by the session id exists,
            // and JSONObject.quote escapes the redirect URL into a valid JavaScript string
            // literal.
            final String script = "window[\"" + session.sessionId + "\"] && window[\"" + session.sessionId + "\"].log(" + "\"" + "Gotcha" + "\"" + ", " + "\"" + "AppRedirect" + "\"" + ", " + JSONObject.quote(redirectUrl) + ", " + true + ");";
            webView.evaluateJavascript(script, null);
            return true;
        }
        return false;
    }
}
