/*
 * Placement session carrying two shared grey colours, each parsed once when the class loads.
 */
package ads.click;

import android.graphics.Color;

public class LightPlacement extends LoginSession {
    public static final int lightGray = Color.parseColor("#9B9898");
    public static final int darkGray = Color.parseColor("#4D4A4A");

    public LightPlacement(String placementId)
    {
        super(placementId);
    }
}
