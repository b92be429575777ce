/*
 * The two checks FilteringWebViewClient makes: one before a navigation and one before each
 * resource load.
 */
package app.webview;

import lib.shield.core.helpers.data.model.ResourceRequest;

/**
 * The guard as seen by the web view clients it filters for.
 */
public interface GuardHost {
    boolean isAllowedUrl(String url);

    boolean isAllowedRequest(ResourceRequest request);
}
