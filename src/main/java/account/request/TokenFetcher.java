/*
 * Gets a per-forum dynamic SSO token and reuses a saved one while it is fresh. Unless forceLoad is
 * set or no callback is given, requestToken reads the saved entry for the fid, and a fresh token
 * goes straight to the callback marked as cached. Otherwise it requests a new token, async or
 * blocking according to callMethod. onTokenResponse then stores any token, builds an error message
 * if there is none, and reports. The callback is a field, so a later requestToken takes over the
 * reply of an earlier pending one.
 */
package account.request;

import android.content.Context;

import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.BaseApplication;
import app.StringResources;
import app.core.JsonFieldReader;
import app.core.StringUtils;
import app.network.request.ApiResponse;
import app.network.request.NetworkBlockDialog;
import app.preferences.DynamicToken;
import app.util.ForumUtils;

public class TokenFetcher {

    public Context context;
    /**
     * Replaced on every requestToken, even one that returns early.
     */
    public Callback2 callback;
    public MelvodexEngine.CallMethod callMethod;

    public TokenFetcher(Context context){
        this.context = context.getApplicationContext();
        // The single-argument constructor always fetches asynchronously.
        this.callMethod = MelvodexEngine.CallMethod.ASNC;
    }

    public TokenFetcher(Context context, MelvodexEngine.CallMethod callMethod){
        this.context = context.getApplicationContext();
        this.callMethod = callMethod;
    }

    public void requestToken(final int fid, boolean forceLoad, Callback2 callback2){
        this.callback = callback2;
        // With no context or a fid of 0 or less, it returns without calling the callback.
        if (context == null || fid <= 0) {
            return;
        }
        // The saved token is skipped when forceLoad is set or there is no callback; a new one is
        // then fetched and stored.
        if (!forceLoad && callback2 != null) {
            //only make request for new token when old one was expired
            String old = "";
            // saved as "<save time in ms>,<token>"
            String saved = DynamicToken.getTokenPrefs().getString(String.valueOf(fid), "");
            // An entry without a comma, including the empty default, counts as no saved token.
            int commaIndex = saved.indexOf(",");
            if (commaIndex >= 0) {
                String savedTime = saved.substring(0, commaIndex);
                String savedToken = saved.substring(commaIndex + 1);
                try {
                    long age = System.currentTimeMillis() - Long.valueOf(savedTime);
                    long expireTime = DynamicToken.lastTimestamp;
                    // lastTimestamp keeps the expiry window in ms. When it is unset, the window
                    // comes from FunctionConfig's SSO expiry days, e.g. 7 days gives 7 * 86400000
                    // = 604800000, and is stored for later calls. Without a config it falls back
                    // to 518400000 ms, six days, and is not stored, so the config is read again
                    // next time.
                    if (expireTime <= 0L) {
                        FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(BaseApplication.mContext);
                        if (functionConfig == null) {
                            expireTime = 518400000L;
                        } else {
                            expireTime = functionConfig.getSsoTokenExpireDay().intValue() * 86400000L;
                            DynamicToken.lastTimestamp = expireTime;
                        }
                    }
                    // An age equal to the window still counts as fresh, and a save time in the
                    // future gives a negative age, which also counts as fresh.
                    if (age <= expireTime) {
                        old = savedToken;
                    }
                } catch (NumberFormatException e) {
                    // an unreadable save time counts as expired
                }
            }
            // An empty token after the comma also counts as none and leads to a fetch.
            if (!StringUtils.isEmpty(old)) {
                callback.onTokenResult(true, old, true, "");
                return;
            }
        }
        String url = "https://sso.forumhub.example/api/sso/dynamic_token/create?fid=" + fid;
        url = ForumUtils.buildUrl(context, url);
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        action.mirrorEnabled = true;
        if (callMethod == MelvodexEngine.CallMethod.ASNC){
            action.getObject(url, new HttpClient.AjaxCallback() {
                @Override
                public void onResponse(Object object) {
                    onTokenResponse(fid,object);
                }
            });
        }else {
            // In blocking mode, onTokenResponse runs on the calling thread before requestToken
            // returns.
            action.syncGetObject(url, new HttpClient.AjaxCallback() {
                @Override
                public void onResponse(Object object) {
                    onTokenResponse(fid,object);
                }
            });
        }
    }

    private void onTokenResponse(int fid, Object object){
        ApiResponse response = ApiResponse.parse(object);
        String token = "";
        String error = "";
        // When ApiResponse.parse yields null, the network dialog is shown and the error names
        // NoResponse.
        if (response == null) {
            new NetworkBlockDialog(context).showNetworkDialog(true);
        }else {
            JsonFieldReader reader = new JsonFieldReader(response.data);
            token = reader.getString("dynamic_token","");
        }
        if (!StringUtils.isEmpty(token)) {
            DynamicToken.storeToken(fid, token);
        } else {
            if (response != null) {
                // Only the last four digits of the code are shown, e.g. 120401 gives 401.
                error = context.getResources().getString(StringResources.tk_api_error_param, "dynamic_token", String.valueOf(response.code % 10000), response.server);
            }else {
                error = context.getResources().getString(StringResources.tk_api_error_param, "dynamic_token", "NoResponse", "null");
            }
        }
        if (callback != null) {
            // Success means a non-empty token; a fetched token is never marked as cached.
            callback.onTokenResult(!StringUtils.isEmpty(token), token,false, error);
        }
    }

    public interface Callback2{
        void onTokenResult(boolean success, String token, boolean isCachedToken, String errorMsg);
    }
}
