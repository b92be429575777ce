/*
 * Watches the login web page so that cookies can be lifted once a verification or login step has
 * set them. The activity owns the view, and this client reads its state: userAgent, loadingView,
 * loginForum, loginSucceeded and forumStatus. onLoadResource checks each resource URL and, when it
 * matches, does one of two things: for a forum login it stores the cookies on forumStatus and
 * calls loginToForum; otherwise it returns the cookies and user agent to the caller as the
 * activity result and finishes.
 */
package app.sync.tasks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syledor.tapatalkpro.net.CloudFlareWebActivity;

import app.core.ErrorLogger;
import app.core.StringUtils;

import java.net.URI;
import java.util.HashMap;

public class CloudFlareWebViewClient extends WebViewClient {

    public final CloudFlareWebActivity activity;

    public CloudFlareWebViewClient(CloudFlareWebActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets the activity's user agent on the view again before loading the new URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.getSettings().setUserAgentString(activity.userAgent);
        view.loadUrl(url);
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hides the loading overlay after each page, including pages that fail to load.
        activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ErrorLogger.log(3, "jdoe", "error code:" + errorCode);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        try {
            URI uri = URI.create(url);
            String q = uri.getQuery();
            String cookies = CookieManager.getInstance().getCookie(url);
            // A resource is accepted in one of three cases: its URL has no query; in a forum
            // login, it contains the configured login endpoint; or, in a forum login, the cookies
            // contain the configured cookie endpoint. If an endpoint is empty, its case is
            // skipped.
            if (StringUtils.isEmpty(q)
                    || ((activity.loginForum && !StringUtils.isEmpty(activity.forumStatus.getConfig().getLoginWebviewUrlEndpoint())) && uri.toString().contains(activity.forumStatus.getConfig().getLoginWebviewUrlEndpoint()))
                    || (activity.loginForum  && (!StringUtils.isEmpty(activity.forumStatus.getConfig().getLoginWebviewCookieEndpoint()) && !StringUtils.isEmpty(cookies) && cookies.contains(activity.forumStatus.getConfig().getLoginWebviewCookieEndpoint())))) {
                if (!StringUtils.isEmpty(cookies)) {
                    String[] allCookies = cookies.split(";");
                    ErrorLogger.log(2, "jdoe", "All the cookies in a string:" + cookies);
                    WebSettings webSettings = view.getSettings();
                    ErrorLogger.log(2, "jdoe", webSettings.getUserAgentString());
                    // Needs at least three ';'-separated entries. For example, "a=1;b=x=y" gives
                    // two entries and nothing happens.
                    if (allCookies.length > 2) {
                        HashMap<String, String> cookieMap = new HashMap<>();
                        for (int i = 0; i < allCookies.length; i++) {
                            String[] split = allCookies[i].split("=");
                            // Entries that do not split into exactly one name and one value are
                            // dropped, so "b=x=y" is left out of the map.
                            if (split.length == 2)
                                cookieMap.put(split[0], split[1]);
                        }
                        // Resources keep loading after login, so this stops a second hand-off once
                        // the login has succeeded.
                        if (activity.loginSucceeded) {
                            return;
                        }
                        if (activity.loginForum) {
                            activity.forumStatus.cookies = cookieMap;
                            activity.loginToForum();
                        } else {
                            // The caller receives the cookie map under "cookies" and the view's
                            // current user agent under "useragent".
                            Intent localIntent = new Intent();
                            localIntent.putExtra("cookies", cookieMap);
                            localIntent.putExtra("useragent", webSettings.getUserAgentString());
                            activity.setResult(Activity.RESULT_OK, localIntent);
                            activity.finish();
                        }
                    }
                }
            }
        } catch (Exception e) {
            //ignore error
        }
    }
}
