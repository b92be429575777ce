/*
 * Loads ads one at a time from a queue, handing each loaded ad to an AdFeature callback and
 * reporting errors through it. loadNext polls the next ad, attaches a lifecycle listener and
 * starts that ad. The listener's attach and detach events call loadNext again until the queue
 * drains, so the queue and currentAd are shared state across these nested calls. The callback may
 * stay null, in which case results and errors are dropped.
 */
package ads.click;

import android.util.Log;

import com.calsavex.ads.Controller;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioErrorCode;
import com.calsavex.ads.exceptions.DioSdkInternalException;

import app.ads.display2.AdBase;
import app.ads.listener.AdFeature;

import java.util.LinkedList;
import java.util.Queue;

public class AdProvider{
    public boolean loading = false;
    public Queue<AdBase> ads;
    public AdBase currentAd;
    public AdFeature callback;

    public AdProvider(LinkedList<AdBase> ads){
        this.ads = ads;
    }

    public final void loadNext(){
        // poll removes the head, so each ad is tried at most once. On an empty queue it returns
        // null and the else branch reports ErrorMisc.
        currentAd = ads.poll();
        if(currentAd != null) {
            AdBase.AdLifecycleListener eventListener = new AdBase.AdLifecycleListener() {
                @Override
                public void onPreload() {
                    Controller.getInstance().log("Ad loaded. ", Log.DEBUG, "AdProvider");
                    if (callback != null) {
                        // Reads the currentAd field when the event fires, not the ad this listener
                        // was attached to; once loadNext has moved on, the two differ.
                        callback.onAdReceived(currentAd);
                    }
                }

                @Override
                public void onAttach() {
                    // Attach and detach both fall through to the next queued ad and differ only in
                    // the error code reported once the queue is empty.
                    if (ads.isEmpty()) {
                        if (callback != null) {
                            DIOError error = new DIOError(DioErrorCode.ErrorNoAds, "No ads");
                            callback.onError(error);
                        }
                    } else {
                        loadNext();
                    }
                }

                @Override
                public void onDetach() {
                    if (ads.isEmpty()) {
                        if (callback != null) {
                            DIOError error = new DIOError(DioErrorCode.ErrorNoFill, "No fill");
                            callback.onError(error);
                            Controller.getInstance().log("No fill. ", Log.DEBUG, "AdProvider");
                        }
                    } else {
                        loadNext();
                    }
                }
            };
            currentAd.lifecycles.add(eventListener);
            try {
                Controller.getInstance().log("Loading ad.... ", Log.DEBUG, "AdProvider");
                currentAd.onAppear();
            } catch (DioSdkInternalException e) {
                // A failed start reports an error but does not advance to the next queued ad.
                if (callback != null) {
                    DIOError error = new DIOError(DioErrorCode.ErrorMisc, "Error loading ad");
                    callback.onError(error);
                }
            }
        } else {
            if (callback != null) {
                callback.onError(new DIOError(DioErrorCode.ErrorMisc, "Error loading ad"));
            }
        }
    }
}
