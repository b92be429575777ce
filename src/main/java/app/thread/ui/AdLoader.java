/*
 * Loads one ad for a thread screen and reports the outcome through an Rx emitter as an item
 * followed by completion; a null item means no ad. load marks the provider as loading and starts
 * it, with a callback that emits a thread cache (carrying the request's tag and the placement id)
 * on success, or null on error. A provider that is already loading is refused: both the callback's
 * error path and the exception handler run.
 */
package app.thread.ui;

import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioErrorCode;
import com.calsavex.ads.exceptions.DioSdkException;

import app.ads.display2.AdBase;
import app.ads.listener.AdFeature;
import app.forum.data.ThreadCache;
import app.ads.listener.AdOption;
import app.core.ErrorLogger;

import ads.click.AdProvider;
import ads.click.AdRequest;

import rx.Emitter;

public class AdLoader implements AdOption {

    public final Emitter emitter;
    /** The same emitter, under the name the response handler reads. */
    public final Emitter subscriber;
    public final AdRequest provider;
    public final String placementId;

    public AdLoader(ThreadFragment.AdEmitterAction owner, Emitter emitter, AdRequest provider, String placementId) {
        this.emitter = emitter;
        this.subscriber = emitter;
        this.provider = provider;
        this.placementId = placementId;
    }

    /** Called once the ad response has been parsed into a provider. */
    public void onProviderReady(AdProvider provider) {
        load(provider);
    }

    /**
     * The callback is attached before the loading check so that a refusal can be reported through
     * it.
     */
    public void load(final AdProvider provider) {
        AdFeature callback = new LoadCallback();

        provider.callback = callback;
        try {
            if (provider.loading) {
                if (callback != null) {
                    DIOError err = new DIOError(DioErrorCode.ErrorLoadingProviderMoreThanOnce, "Loading an AdProvider more than once is not allowed");
                    callback.onError(err);
                }
                throw new DioSdkException("Loading an AdProvider more than once is not allowed");
            }
            // Setting the flag before loadNext makes any later load of the same provider fail.
            provider.loading = true;
            provider.loadNext();
        } catch (DioSdkException e) {
            ErrorLogger.error(e);
            emitter.onNext(null);
            emitter.onCompleted();
        }
    }

    class LoadCallback implements AdFeature {

        @Override
        public void onError(DIOError err) {
            emitter.onNext(null);
            emitter.onCompleted();
        }

        /** The received ad goes to the thread as its footer ad, by request and placement. */
        @Override
        public void onAdReceived(AdBase ad) {
            emitter.onNext(new ThreadCache(provider.tag, placementId));
            emitter.onCompleted();
        }
    }
}
