/*
 * Opens a url by delegating to ResourceUtil.openUrl.
 */
package app.core;

import android.content.Context;

/**
 * Opens a web page in the browser.
 */
public class BrowserUtil {

    public static void openUrl(Context context, String url) {
        ResourceUtil.openUrl(context, url);
    }
}
