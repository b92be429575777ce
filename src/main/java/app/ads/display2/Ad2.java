/*
 * Base state shared by every ad: its JSON config and data, placement and session identifiers,
 * advertiser details, the load listener, and flags for format, activity, preload, impression and
 * watermark.
 */
package app.ads.display2;

import app.ads.listener.AdLoadListener;

import org.json.JSONObject;

public abstract class Ad2 {
    public JSONObject config;
    public JSONObject adData;
    public String placementId;
    public String sessionId;
    public String placementKey;
    public String placementType;
    public AdLoadListener listener;
    public String creativeType;
    public String advertiserName;
    public String advertiserClickUrl;
    public boolean infeed;
    public boolean interstitial;
    public boolean active;
    public boolean preloaded = false;
    public boolean impressed = false;
    public boolean watermark = true;

    public boolean getActive() {
        return this.active;
    }
}
