/*
 * Placement session that adds nothing to LoginSession and only passes its placement id up.
 */
package ads.click;

public class BasicPlacement extends LoginSession {

    public BasicPlacement(String placementId)
    {
        super(placementId);
    }

}
