/*
 * Holds a consent state, which starts as UNKNOWN, and its data in an empty JSON object.
 */
package ads.click;

import com.calsavex.ads.consent.CompliantState;

import org.json.JSONObject;

public class ConsentState2
{
    public CompliantState consentState;
    public JSONObject consentData;

    public ConsentState2()
    {
        consentState = CompliantState.UNKNOWN;
        consentData = new JSONObject();

    }
}
