/*
 * Callbacks for a Custom Tabs service connection: one receives the client, the other signals
 * disconnection.
 */
package app.tabs;

import androidx.browser.customtabs.CustomTabsClient;

public interface ConnectionListener {
    void onConnected(CustomTabsClient client);

    void onDisconnected();
}
