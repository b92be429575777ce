/*
 * A mutable pair shared with TabsServiceConnection. client is null until connected, and null again
 * after a disconnect.
 */
package app.forum.feed;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/** The custom-tabs service binding of the forum home: the connection and, once bound, the client. */
public class ServiceBindingHolder {
    public CustomTabsClient client;
    public CustomTabsServiceConnection connection;
}
