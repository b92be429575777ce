/*
 * Fetches the advertising id off the main thread. Then, on the main thread, it stores the id in
 * the owning LocationHelper and starts a fresh location-services client. That client's connected
 * or failed callback goes on to send the install report.
 */
package app.feed;

import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.syledor.tapatalkpro.MelvodexApp;

public class AdvertisingIdTask extends AsyncTask<Void, Void, String> {

    public final LocationHelper owner;

    public AdvertisingIdTask(LocationHelper owner) {
        this.owner = owner;
    }

    @Override
    public String doInBackground(Void... voids) {
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(MelvodexApp.instance);
        } catch (Exception e) {
            // Any exception leaves info null, so the task yields a null id instead of failing.
            e.printStackTrace();
        }
        return info != null ? info.getId() : null;
    }

    @Override
    public void onPostExecute(String adId) {
        owner.adId = adId;
        // An earlier client is disconnected and dropped before a new one replaces it, so repeated
        // runs keep only one live client.
        if (owner.client != null) {
            owner.client.disconnect();
            owner.client = null;
        }

        owner.client = new GoogleApiClient.Builder(MelvodexApp.instance)
                .addConnectionCallbacks(new LocationConnectionCallbacks(owner))
                .addOnConnectionFailedListener((ConnectionResult result) -> { owner.onConnectionFailed(result); })
                .addApi(LocationServices.API)
                .build();
        owner.client.connect();
    }
}
