/*
 * Connection callbacks that write into the shared holder: set on connect, cleared on disconnect.
 * Users of the client must check for null.
 */
package app.forum.feed;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/** Keeps the bound custom-tabs client in the holder and warms the browser up. */
public class TabsServiceConnection extends CustomTabsServiceConnection {
    public final ServiceBindingHolder holder;

    public TabsServiceConnection(ServiceBindingHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        holder.client = client;
        // warmup asks the browser to start early; 0 passes no flags.
        client.warmup(0L);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared so later users of the holder see that the binding is gone.
        holder.client = null;
    }
}
