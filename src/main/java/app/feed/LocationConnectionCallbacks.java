/*
 * Once the location client connects, records the last known location when allowed, sends the
 * install report and disconnects. The client therefore serves only this one lookup.
 */
package app.feed;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class LocationConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
    public final LocationHelper owner;

    public LocationConnectionCallbacks(LocationHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Ignores a callback from a client that was replaced or is no longer connected.
        if (owner.client == null || !owner.client.isConnected()) {
            return;
        }
        // From Android 6 on, location access needs a runtime grant. Without coarse-location
        // permission, lastLocation keeps its earlier value and the report still goes out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(owner.context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                owner.lastLocation = LocationServices.FusedLocationApi.getLastLocation(owner.client);
            }
        } else {
            owner.lastLocation = LocationServices.FusedLocationApi.getLastLocation(owner.client);
        }
        owner.sendInstallReport();
        if (owner.client != null && owner.client.isConnected()) {
            owner.client.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }
}
