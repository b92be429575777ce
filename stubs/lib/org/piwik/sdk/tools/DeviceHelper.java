// Stand-in for the Piwik (Matomo) Android SDK (org.piwik.sdk, not on the registry): the user agent
// sent with tracking requests.
package org.piwik.sdk.tools;

import android.content.Context;
import android.os.Build;

public class DeviceHelper {
    private final Context context;

    public DeviceHelper(Context context) {
        this.context = context;
    }

    /** The system's http.agent, or a Dalvik-style agent made from the build. */
    public String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.startsWith("Apache-HttpClient/UNAVAILABLE")) {
            // Fixes the Dalvik version at 2.1.0, where Piwik's helper reads java.vm.version.
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
        }
        return agent;
    }
}
