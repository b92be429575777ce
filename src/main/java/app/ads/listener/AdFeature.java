package app.ads.listener;

import com.calsavex.ads.exceptions.DIOError;

import app.ads.display2.AdBase;

/**
 * Told how an AdProvider's load ends: an error, or the ad that was received.
 */
public interface AdFeature {
    void onError(DIOError error);

    void onAdReceived(AdBase ad);
}
