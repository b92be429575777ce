/*
 * Callback that is handed the ad once it has finished loading.
 */
package app.ads.listener;

import app.ads.display2.Ad2;

public interface AdLoadListener {
    void onAdLoaded(Ad2 ad2);
}
