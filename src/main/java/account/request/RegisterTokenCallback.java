/*
 * Handles the reply to a push-token registration. On a successful ApiResponse it passes the raw
 * reply to the listener. Otherwise it retries with a GET to register_token.php carrying the push
 * token, and when they have changed, the hashed old device id and the old push token. It then
 * passes that second reply to the listener. The listener must be a PushRegisterHandler or the cast
 * throws.
 */
package account.request;

import android.content.Context;
import android.preference.PreferenceManager;

import app.core.StringUtils;
import app.network.request.ApiResponse;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import com.melvodex.base.network.action.OkTkAjaxAction;

public class RegisterTokenCallback extends HttpClient.AjaxCallback{
    
    public final String pushToken;
    public final PushRegistrar registrar;
    public final PushRegistrar.RegisterListener listener;

    public RegisterTokenCallback(PushRegistrar registrar, String pushToken, PushRegistrar.RegisterListener listener) {
        super();
        this.registrar = registrar;
        this.pushToken = pushToken;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object object) {
        ApiResponse response = ApiResponse.parse(object);
        
        // A null or unsuccessful response triggers the retry; a network failure arrives here as
        // null through AjaxCallback.onFailure.
        if (response != null && response.success) {
            if (listener != null) {
                ((PushRegisterHandler) listener).onRegisterCallback(object);
            }
        } else {

            String url = ForumUtils.buildUrlWithFlags(registrar.context, "https://api-new.forumhub.example/register_token.php", true, false);
            String concatedUrl = AnalyticsHelper.concatStrStrStr(url, "&push_token=", pushToken);

            Context context = registrar.context;

            String newDeviceId = ForumUtils.getNewDeviceId(context);
            String oldDeviceId = ForumUtils.getDeviceId(context);

            // The old device id is added only when it is set and differs from the new one, and it
            // is sent as its md5. From here oldDeviceId holds the URL being built, not a device
            // id.
            if (!StringUtils.isEmpty(oldDeviceId) && !oldDeviceId.equals(newDeviceId)) {
                StringBuilder urlBuilder = AnalyticsHelper.newBuilderStrStr(concatedUrl, "&old_device_id=");
                urlBuilder.append(ForumUtils.md5(oldDeviceId));
                oldDeviceId = urlBuilder.toString();
            } else {
                oldDeviceId = concatedUrl;
            }

            String registerId = PreferenceManager.getDefaultSharedPreferences(context).getString("old_regId", "");
            // The stored "old_regId" is added only when it is non-empty and differs from the
            // current token.
            if (!StringUtils.isEmpty(registerId) && !registerId.equals(pushToken)) {
                oldDeviceId = AnalyticsHelper.concatStrStrStr(oldDeviceId, "&old_push_token=", registerId);
            }

            // The retry reply, even null on failure, goes to the listener as it is; there is no
            // second retry.
            new OkTkAjaxAction(context).getObject(oldDeviceId, new HttpClient.AjaxCallback() {

                @Override
                public void onResponse(Object object) {
                    if (listener != null) {
                        ((PushRegisterHandler) listener).onRegisterCallback(object);
                    }
                }
            });

        }
    }
}
