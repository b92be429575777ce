/*
 * Placement session that adds nothing to LoginSession and only passes its placement id up.
 */
package ads.click;

public class NativePlacement extends LoginSession {

    public NativePlacement(String placementId)
    {
        super(placementId);
    }
}
