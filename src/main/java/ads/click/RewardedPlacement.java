/*
 * Placement session that adds nothing to LoginSession and only passes its placement id up.
 */
package ads.click;

public class RewardedPlacement extends LoginSession {

    public RewardedPlacement(String placementId)
    {
        super(placementId);
    }
}
