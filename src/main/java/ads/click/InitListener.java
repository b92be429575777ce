/*
 * Turns the SDK's init reply into placements on the Controller given at construction. onEvent
 * reports any event as the init error "tag: value". onEventData walks the keys of the "placements"
 * object, parses each entry and registers it under its id.
 */
package ads.click;

import com.calsavex.ads.Controller;
import com.calsavex.ads.exceptions.DioSdkInternalException;

import app.ads.listener.AdEventListener;

import org.json.JSONObject;

/**
 * Answer to the SDK's init request: each entry of "placements" becomes a placement on the
 * controller; an event instead of data is an init error. The answer names no placement kind, and a
 * placement may receive any ad type: each is an InterstitialPlacement, the kind that in-feed and
 * out-stream video (ExpandableAd.show) read their placement as.
 */
public class InitListener implements AdEventListener {
    public final Controller controller;

    public InitListener(Controller controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(String tag, String value) {
        controller.onInitError(tag + ": " + value);
    }

    @Override
    public void onEventData(JSONObject data) {
        JSONObject placements = data.optJSONObject("placements");
        // A reply without "placements" registers nothing and reports no error.
        if (placements == null) {
            return;
        }
        java.util.Iterator<String> ids = placements.keys();
        while (ids.hasNext()) {
            String id = ids.next();
            // optJSONObject gives null when the entry is not an object, and parseData then
            // receives null.
            JSONObject placementData = placements.optJSONObject(id);
            InterstitialPlacement placement = new InterstitialPlacement(id);
            try {
                placement.parseData(placementData);
                // A placement is registered only after it parses. A failing one is skipped and
                // reported, and the loop goes on with the next id.
                controller.putPlacement(id, placement);
            } catch (DioSdkInternalException e) {
                controller.onInitError(e.getMessage());
            }
        }
    }
}
