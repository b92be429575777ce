/*
 * Handles the server reply that carries a Kin login token. A JSON object with a non-empty "jwt"
 * initializes the Kin SDK with a light or dark theme matching the device setting, then logs in and
 * leaves the rest to KinInitCallback. A non-JSON reply, a missing token or an exception during
 * setup clears the manager's loggedIn and starting flags and reports an error to the optional
 * callback.
 */
package app.kin.offers;

import com.boiseriders.R;
import com.kin.ecosystem.Kin;
import com.kin.ecosystem.common.KinTheme;
import com.syledor.tapatalkpro.MelvodexApp;

import account.request.ApiClient;
import app.core.DeviceUtils;
import app.core.StringUtils;

import org.json.JSONObject;

public class KinLoginTask extends ApiClient.AjaxCallback {

    public final KinManager owner;
    public final KinManager.StartCallback callback;

    public KinLoginTask(KinManager kinManager, KinManager.StartCallback callback) {
        this.owner = kinManager;
        this.callback = callback;
    }

    @Override
    public void onResult(Object response) {
        if (response instanceof JSONObject) {
            String jwt = ((JSONObject) response).optString("jwt", "");
            if (StringUtils.isNotEmpty(jwt)) {
                try {
                    Kin.initialize(MelvodexApp.instance.getApplicationContext(),
                            DeviceUtils.isLightTheme(MelvodexApp.instance.getApplicationContext()) ? KinTheme.LIGHT : KinTheme.DARK);
                    Kin.login(jwt, new KinInitCallback(owner, callback));
                } catch (Exception e) {
                    owner.loggedIn = false;
                    owner.starting = false;
                    if (callback != null) callback.onError(e.getLocalizedMessage());
                }
                // Returning here skips the generic failure path below; from this point, success or
                // failure is reported by KinInitCallback or by the catch block.
                return;
            }
        }
        owner.loggedIn = false;
        owner.starting = false;
        if (callback != null) callback.onError(MelvodexApp.instance.getApplicationContext().getString(R.string.network_error));
    }
}
