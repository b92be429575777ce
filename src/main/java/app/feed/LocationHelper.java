/*
 * Sends an install report once the advertising id is known. fetchAdvertisingId starts the chain:
 * AdvertisingIdTask stores adId and connects a location client. Both the connected and the failed
 * callbacks of that client end in sendInstallReport.
 */
package app.feed;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syledor.tapatalkpro.MelvodexApp;

import app.endless.AdHelper;
import app.util.ForumUtils;
import app.constants.UserSession;
import app.core.StringUtils;
import app.util2.AnalyticsHelper;

public class LocationHelper {
    public Context context;

    public GoogleApiClient client;
    public String adId = null;
    public Location lastLocation = null;

    public LocationHelper(Context context) {
        this.context = context;
    }

    public void fetchAdvertisingId() {
        AdvertisingIdTask task = new AdvertisingIdTask(this);
        task.execute();
    }

    public final void sendInstallReport() {
        // No report is sent without an id, including when fetching the id failed.
        if (adId == null)
            return;

        // Skipped when ads are hidden and the user is not logged in.
        if (AdHelper.shouldHideAds(context) && !UserSession.getInstance().isLoggedIn())
            return;
        String url = ForumUtils.buildAppUrl(MelvodexApp.instance, "https://search-log-1.service.example/api/app/initiate");
        // The ad_id parameter is appended only for a non-empty id.
        if (!StringUtils.isEmpty(adId))
            url = AnalyticsHelper.concatStrStrStr(url, "&ad_id=", adId);
        ForumUtils.sendAjaxRequest(MelvodexApp.instance, url, null);
    }

    public void onConnectionFailed(ConnectionResult result) {
        if (client != null && client.isConnected())
            client.disconnect();

        sendInstallReport();
    }
}
