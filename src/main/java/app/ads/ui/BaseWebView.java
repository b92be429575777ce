/*
 * A WebView whose only constructor turns off both scroll bars and the overscroll glow, so every ad
 * view built on it starts that way.
 */
package app.ads.ui;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView base of the ad views: no scroll bars and no overscroll glow.
 */
public class BaseWebView extends WebView {
    public BaseWebView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
