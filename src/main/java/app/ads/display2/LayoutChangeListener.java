/*
 * Reports the ad container's size and position to the page once, on the first global layout pass
 * after registration. It unregisters itself, then sends sizeChange as [width, height] and
 * exposureChange as [100, {x, y, width, height}], with all values in dp.
 */
package app.ads.display2;

import android.view.ViewTreeObserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final HtmlAd.AdHolder adView;

    public LayoutChangeListener(HtmlAd.AdHolder adView) {
        this.adView = adView;
    }

    @Override
    public void onGlobalLayout() {
        // With no container there is nothing to measure, and the method returns before
        // unregistering.
        if(adView.ad.adLayout.container==null) return;

        // Removed first, so later layout passes do not send these events again.
        adView.ad.adLayout.container.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        JSONArray size = new JSONArray();

        int width = adView.ad.adLayout.pxToDp( adView.ad.adLayout.container.getWidth());
        int height = adView.ad.adLayout.pxToDp(adView.ad.adLayout.container.getHeight());
        size.put(width);
        size.put(height);
        adView.ad.triggerEvent("sizeChange", size);

        JSONArray exposure = new JSONArray();
        exposure.put(100);
        // If the coordinates object cannot be built, exposureChange still fires with just [100].
        try {
            JSONObject coordinates = new JSONObject();
            int x = adView.ad.adLayout.pxToDp(adView.ad.adLayout.container.getLeft());
            int y = adView.ad.adLayout.pxToDp(adView.ad.adLayout.container.getTop());
            coordinates.put("x", x);
            coordinates.put("y", y);

            coordinates.put("width", width);
            coordinates.put("height", height);

            exposure.put(coordinates);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adView.ad.triggerEvent("exposureChange", exposure);
    }
}
