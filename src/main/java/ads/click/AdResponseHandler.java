/*
 * Turns an ad-server response into an AdProvider for the request it was built with. onEventData
 * builds ads from the "ads" array and skips entries that fail or yield null. A non-empty list
 * becomes a provider that is passed to the request's callback through load. An empty list, a JSON
 * error or an onEvent call instead push null and complete the callback's emitter. Every path casts
 * the callback to AdLoader.
 */
package ads.click;

import android.util.Log;

import com.calsavex.ads.Controller;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioErrorCode;

import app.ads.display2.Ad2;
import app.ads.display2.AdBase;
import app.ads.listener.AdEventListener;
import app.thread.ui.AdLoader;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponseHandler  implements AdEventListener {

    public final AdRequest provider;

    public AdResponseHandler(AdRequest provider){
        this.provider = provider;
    }

    @Override
    public void onEvent(String eventName, String eventData) {
        if(provider.callback != null) {
            DIOError error = new DIOError(DioErrorCode.ErrorNoDataSectionInResponse, "No data section in response");
            // An event without data ends the load with a null item, so subscribers see completion
            // instead of waiting.
            AdLoader loader = (AdLoader) provider.callback;
            loader.emitter.onNext(null);
            loader.emitter.onCompleted();
        }
    }

    @Override
    public void onEventData(JSONObject data) {
        try {

            JSONArray adArbitrage = data.getJSONArray("ads");

            LinkedList<AdBase> ads = new LinkedList<AdBase>();
            for (int i = 0; i < adArbitrage.length(); i++) {
                try {
                    // A malformed entry throws inside the inner try and is skipped, so one bad ad
                    // does not drop the rest; e.g. three entries with one broken yield two ads.
                    JSONObject adMix = (JSONObject) adArbitrage.get(i);
                    AdBase ad = AdBase.create(provider.tag, adMix.getJSONObject("ad"), adMix.optJSONObject("offering"));

                    if (ad != null) {
                        // Stamping the placement and tag ties each ad back to this request.
                        ad.placementId = provider.placement;
                        ad.sessionId = provider.tag;


                        ads.add(ad);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if(ads.size() != 0){
                // The provider is stored on the request before load, so the request keeps a handle
                // on it.
                provider.provider = new AdProvider(ads);
                if(provider.callback != null){
                    ((AdLoader) provider.callback).load(provider.provider);
                }
            }else{
                if(provider.callback != null){
                    DIOError error = new DIOError(DioErrorCode.ErrorNoAds, "No ads");
                    AdLoader loader = (AdLoader) provider.callback;
                    loader.emitter.onNext(null);
                    loader.emitter.onCompleted();
                    Controller.getInstance().log(" No ads. ", Log.DEBUG, "AdRequest");
                }
            }
        } catch (JSONException e) {
            // Reached when "ads" is missing or is not an array, before any ad is built.
            e.printStackTrace();
            if(provider.callback != null){
                AdLoader loader = (AdLoader) provider.callback;
                loader.emitter.onNext(null);
                loader.emitter.onCompleted();
            }
        }
    }
}
