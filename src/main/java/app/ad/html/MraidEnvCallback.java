/*
 * Receives the MRAID environment script's result and does nothing with it.
 */
package app.ad.html;

import android.webkit.ValueCallback;

public class MraidEnvCallback implements ValueCallback {
    public void onReceiveValue(final Object status) {
        final String statusString = (String)status;
    }
}
