/*
 * Registers a Kin wallet address with the backend as the body of an Observable.create. It posts
 * the address along with common config parameters in a synchronous request. BooleanResultCallback
 * then emits true or false and completes.
 */
package app.kin.offers;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import account.request.PostObjectCallback;
import app.network.request.MelvodexHttpUtils;
import app.util2.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

/**
 * It implements the raw Action1 type, so the emitter arrives as an Object and has to be cast.
 */
public class WalletCreator implements Action1 {
    public final String address;
    public final ContextHolder contextHolder;

    public WalletCreator(ContextHolder contextHolder, String walletAddress) {
        this.contextHolder = contextHolder;
        this.address = walletAddress;
    }

    @Override
    public void call(Object data) {
        // The cast relies on the Observable being built with this action for Boolean results, as
        // syncWalletAddress does.
        final Emitter<Boolean> emitter = (Emitter<Boolean>) data;
        HashMap<String, Object> params = AnalyticsHelper.loadConfigMap(contextHolder.appContext, true, true);
        params.put("address", address);
        OkTkAjaxAction action = new OkTkAjaxAction(contextHolder.appContext);
        BooleanResultCallback responseCallback = new BooleanResultCallback(WalletCreator.this, emitter);

        // Each value is turned into a string, and entries whose value is null throw on toString
        // and are dropped.
        HashMap<String, String> stringParams = new HashMap<String, String>();
        for (Map.Entry entry : params.entrySet()) {
            try {
                stringParams.put((String) entry.getKey(), entry.getValue().toString());
            } catch (Exception ignore) {
            }
        }

        RequestCall requestCall = AnalyticsHelper.buildPostCall("https://apis.forumapp.example/api/kin/create_wallet", stringParams);
        // The timeout is set only when it is positive; otherwise the HTTP client's defaults stay.
        if (action.timeout > 0) {
            requestCall.writeTimeOut(action.timeout);
            requestCall.readTimeOut(action.timeout);
        }
        PostObjectCallback callback = new PostObjectCallback(action, responseCallback, "https://apis.forumapp.example/api/kin/create_wallet", stringParams);
        // The request blocks until the response arrives, so it runs on whatever thread subscribes,
        // which is the IO scheduler in syncWalletAddress.
        requestCall.syncExecute(MelvodexHttpUtils.getInstance(action.context), callback);
    }
}
