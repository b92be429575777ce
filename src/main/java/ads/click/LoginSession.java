/*
 * Base for placement sessions: it holds a placement id, a list of ad requests and the placement's
 * JSON data. parseData stores the JSON and reads its status, and findRequestById looks up a
 * request by its tag.
 */
package ads.click;

import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.exceptions.ErrorLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginSession {
    public List<AdRequest> adRequests;
    public String placementId;
    public String status;
    public JSONObject placementData;

    public LoginSession(String placementId) {
        this.placementId = placementId;
        this.adRequests = new ArrayList<>();
    }

    /**
     * The JSON object is kept even when reading fails; a missing status raises
     * DioSdkInternalException.
     */
    public void parseData(JSONObject placementData) throws DioSdkInternalException {
        this.placementData = placementData;
        try {
            this.status = this.placementData.getString("status");
            if (this.placementData.has("viewsLeft")) {
                int mViewsLeft = this.placementData.getInt("viewsLeft");
            }
        } catch (JSONException ex) {
            throw(new DioSdkInternalException("bad placement data", ErrorLevel.ErrorLevelError));
        }
    }

    /**
     * Returns the first request whose tag equals id. If nothing matches, including when the list
     * is empty, it throws DioSdkException naming the id.
     */
    public AdRequest findRequestById(String id) throws DioSdkException {
        for (AdRequest adRequest : this.adRequests) {
           if (adRequest.tag.equals(id)) {
               return adRequest;
           }
        }

        throw new DioSdkException("No ad request for id " + id);
    }
}
