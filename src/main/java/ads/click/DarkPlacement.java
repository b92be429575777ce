/*
 * Placement session carrying one shared dark colour, parsed once when the class loads.
 */
package ads.click;

import android.graphics.Color;

public class DarkPlacement extends LoginSession {
    public static final int darkColor = Color.parseColor("#202020");

    public DarkPlacement(String placementId)
    {
        super(placementId);
    }
}
