/*
 * Placement session that adds a mutable locked flag, which starts false.
 */
package ads.click;

public class InterstitialPlacement extends LoginSession {
    public boolean locked = false;

    public InterstitialPlacement(String placementId)
    {
        super(placementId);
    }
}
