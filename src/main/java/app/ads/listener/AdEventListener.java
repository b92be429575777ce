/*
 * Receives ad events either as a tag and value pair or as a JSON object.
 */
package app.ads.listener;

import org.json.JSONObject;

public interface AdEventListener {

    public void onEvent(String tag, String value);
    public void onEventData(JSONObject jsEvent);

}
