/*
 * Receives each MRAID event script's result and does nothing with it.
 */
package app.ad.html;

import android.webkit.ValueCallback;

public class ScriptResultCallback implements ValueCallback {
    public void onReceiveValue(final Object status) {
        final String statusString = (String)status;
    }
}
