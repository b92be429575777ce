// Stand-in for the IAB Open Measurement SDK bundled in the ad SDK (no artifact is served):
// the partner and web view an HTML ad session measures.
package com.iab.omid.library.displayio.adsession;

import android.webkit.WebView;

public final class AdSessionContext {
    private final Partner partner;
    private final WebView webView;
    private final String customReferenceData;

    private AdSessionContext(Partner partner, WebView webView, String customReferenceData) {
        this.partner = partner;
        this.webView = webView;
        this.customReferenceData = customReferenceData;
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String customReferenceData) {
        if (partner == null) throw new IllegalArgumentException("Partner is null");
        if (webView == null) throw new IllegalArgumentException("WebView is null");
        // Custom reference data is not length-checked; the real factory throws
        // IllegalArgumentException beyond 256 characters.
        return new AdSessionContext(partner, webView, customReferenceData);
    }

    public Partner getPartner() {
        return partner;
    }

    public WebView getWebView() {
        return webView;
    }
}
