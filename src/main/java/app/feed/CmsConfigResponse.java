/*
 * Handles the reply to a CMS config request. A JSON object whose result holds a version counts as
 * supported: 1 is stored under the checker's preference key and the listener gets true. Any other
 * reply retries once against the index.php path, then reports false.
 */
package app.feed;

import app.util2.AnalyticsHelper;

import account.request.HttpClient;

import org.json.JSONObject;

public class CmsConfigResponse extends HttpClient.ResponseCallback {
    public final HttpClient requester;
    public final CmsConfigChecker checker;

    public CmsConfigResponse(CmsConfigChecker checker, HttpClient requester) {
        this.checker = checker;
        this.requester = requester;
    }

    @Override
    public void onSuccess(Object object) {
        boolean isSupported = false;

        try {
            JSONObject json = (JSONObject) object;
            // A failed cast or a missing key goes to the catch or skips the branch, leaving
            // isSupported false, so the reply takes the retry path.
            if (json.has("result") && ((JSONObject) json.opt("result")).has("version")) {
                // commit writes synchronously, so the flag is stored before the listener is told.
                checker.prefs.edit().putInt(checker.prefKey, 1).commit();
                isSupported = true;
            }
        } catch (Exception ignored) {}

        if (isSupported) {
            ((CmsConfigListener) checker.listener).onResult(true);
        } else {
            // one retry against the index.php entry point
            if (checker.retryCount < 1) {
                // The counter is raised before the request goes out, so a second failure sees
                // retryCount at 1 and reports false instead of retrying again.
                checker.retryCount++;
                // baseUrl keeps the suffix, so the retry requests base/index.php/?melvodex=config.
                checker.baseUrl = AnalyticsHelper.appendStrStr(new StringBuilder(), checker.baseUrl, "/index.php");
                requester.ajaxAction.getObject(AnalyticsHelper.appendStrStr(new StringBuilder(), checker.baseUrl, "/?melvodex=config"), this);
            } else {
                ((CmsConfigListener) checker.listener).onResult(false);
            }
        }
    }
}
