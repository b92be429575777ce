/*
 * Collects request parameters into one HashMap that chained calls share. create sets the context
 * and a fresh map. addCommonParams adds device, locale, country and time-zone fields, and
 * optionally au_id and token from the user session. getParams adds the app id, key and version and
 * returns that same map. A builder made with plain new has a null map, so create or from must be
 * used first.
 */
package app.network.request;

import android.content.Context;

import app.BaseApplication;
import app.constants.UserSession;
import app.core.StringUtils;
import app.util.ForumUtils;

import java.util.HashMap;
import java.util.TimeZone;

public class RequestParamsBuilder {

    public HashMap<String, Object> result = null;
    public Context context = null;

    public static RequestParamsBuilder create(Context context) {
        RequestParamsBuilder instance =  new RequestParamsBuilder();
        instance.context = context;
        instance.result  = new HashMap<>();
        return instance;
    }

    /** Same as create. */
    public static RequestParamsBuilder from(Context context) {
        return create(context);
    }

    /** The common device, locale and time-zone fields plus the app fields; au_id and token are left to the caller. */
    public HashMap<String, Object> build() {
        return addCommonParams(false, false).getParams();
    }

    /** Same as addCommonParams. */
    public RequestParamsBuilder init(boolean addAuId, boolean addToken) {
        return addCommonParams(addAuId, addToken);
    }

    public RequestParamsBuilder addAuId() {
        int auId =  UserSession.getInstance().getAuId();
        // An id of -1 is skipped, so au_id is left out instead of being sent as -1.
        if (auId != -1) {
            result.put("au_id", auId);
        }
        return this;
    }

    public RequestParamsBuilder addToken() {
        String token =  UserSession.getInstance().getToken();
        if (!StringUtils.isEmpty(token)) {
            result.put("token", token);
        }
        return this;
    }

    public final RequestParamsBuilder addCommonParams(boolean addAuId, boolean addToken) {
        // add common parameters
        result.put("device_type", ForumUtils.getEncodedModel());
        result.put("device_id", ForumUtils.md5(ForumUtils.getNewDeviceId(context)));
        result.put("locale", ForumUtils.getLocaleString(context));
        result.put("country", ForumUtils.getCountry(context));
        // The raw offset excludes daylight saving and is converted to seconds. For example,
        // UTC+5:30 gives 19800000 ms / 1000 = 19800.
        result.put("timezone", TimeZone.getDefault().getRawOffset() / 1000);

        // The session values are always read. The flags only decide whether they are stored.
        int auId = UserSession.getInstance().getAuId();
        if (addAuId && auId != -1) {
            result.put("au_id", auId);
        }

        String token = UserSession.getInstance().getToken();
        if (addToken && !StringUtils.isEmpty(token)) {
            result.put("token", token);
        }

        return this;
    }

    public HashMap<String, Object> getParams() {

        // add app id, app key and version parameters
        result.put("app_id", BaseApplication.getApiVersion());
        result.put("app_key", BaseApplication.getApiKey());
        result.put("version", BaseApplication.version);

        return result;
    };
}
