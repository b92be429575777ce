/*
 * Relays Custom Tabs service connect and disconnect events to a ConnectionListener that is held
 * only weakly.
 */
package app.tabs;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public class CallbackConnection extends CustomTabsServiceConnection {
    /**
     * The weak reference does not keep the listener reachable; once it is collected, get() returns
     * null and both callbacks are silently skipped.
     */
    public WeakReference<ConnectionListener> callbackRef;

    public CallbackConnection(ConnectionListener connectionListener) {
        callbackRef = new WeakReference<>(connectionListener);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        ConnectionListener listener = callbackRef.get();
        if (listener != null) listener.onConnected(client);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ConnectionListener listener = callbackRef.get();
        if (listener != null) listener.onDisconnected();
    }
}
