/*
 * Holds the parameters of one ad request for a placement, plus the provider and callback that the
 * response path fills in later.
 */
package ads.click;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.Banner;

import app.ads.listener.AdOption;

import org.json.JSONObject;

public class AdRequest {
    public String placement;
    public String tag;
    public JSONObject config;
    public Banner.Position position = Banner.Position.ABOVE_THE_FOLD;
    public AdProvider provider;
    public AdOption callback;

    public AdRequest(String placement){
        this.placement = placement;
        // Combines the class name and the identity hash in decimal, e.g. AdRequest@12345; the
        // response handler copies it into each ad's sessionId.
        tag = AdRequest.class.getSimpleName() + "@" + hashCode();

        config = Controller.getInstance().getDeviceDescriptor().toJson();
    }
}
