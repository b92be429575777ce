/*
 * Sends a Google Play purchase to the VIP validation endpoint and reports the outcome through
 * PurchaseValidationListener. validatePurchase builds a query URL from the purchase token and SKU
 * and sends it with OkTkAjaxAction. The reply callback records the check time and, on validation
 * with positive VIP status, acknowledges or consumes the purchase and stores the status. It also
 * updates session flags, clears the last-purchase record on failure, and notifies the listener. A
 * network error runs the same reply path with null and then reports failure again.
 */
package app.vip;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.boiseriders.R;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.iap.SkuId;

import account.request.ApiClient;
import app.constants.UserSession;
import app.core.ErrorLogger;
import app.core.JsonWrapper;
import app.core.LogUtils;
import app.endless.Analytics;
import app.network.request.ApiResponse;
import app.preferences.KinStatsHelper;
import app.purchase.BillingManager;
import app.purchase.IapPurchase;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import okhttp3.Call;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class PurchaseValidator {
    public Context context;
    public PurchaseValidationListener listener;

    public PurchaseValidator(Context context, PurchaseValidationListener listener) {
        // Holding the application context keeps the caller's context from being retained until the
        // asynchronous reply arrives.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    // Keeps purchase tokens out of the logs
    private static String maskToken(String token) {
        // Short or null tokens are fully hidden. For example, "abcdef12" becomes "****ef12" and
        // "abc" becomes "****".
        if (token == null || token.length() <= 4) {
            return "****";
        }
        return "****" + token.substring(token.length() - 4);
    }

    public void validatePurchase(final IapPurchase purchase) {
        LogUtils.writeLog("VIP-Tracking", "begin to validate", 'd');
        // With a null purchase the request carries "no_receipt" and omits both the products and
        // the product_key parameters.
        String receipt = "no_receipt";
        String productId = null;
        String productKey = null;
        if (purchase != null) {
            receipt = purchase.purchaseToken;
            productId = purchase.skuId.getProductType().getType();
            productKey = purchase.skuId.getValue();
        }
        String urlBuilder = ForumUtils.buildApiUrl(context, "https://sso.forumapp.example/api/vip/purchase/validate/google") +
                "&purchase_token=" + receipt;
        if (productId != null) {
            urlBuilder += "&products=" + productId;
        }
        if (productKey != null) {
            urlBuilder += "&product_key=" + productKey;
        }
        // The replace matches the exact token segment appended above, so only the token is masked
        // in the logged URL.
        ErrorLogger.log(Log.VERBOSE, "VIP-Tracking", "validate - url:"
                + urlBuilder.replace("&purchase_token=" + receipt, "&purchase_token=" + maskToken(receipt)));
        final String finalReceipt = receipt;
        final String finalProductId = productId;
        final String finalProductKey = productKey;
        new OkTkAjaxAction(context).getObject(urlBuilder, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                // These defaults stand when the reply is null or cannot be parsed: failure with
                // the server-hangs message.
                boolean success = false;
                String message = context.getString(R.string.vip_server_hangs_on);
                LogUtils.writeLog("VIP-Tracking", "validate finished", 'd');
                ApiResponse response = ApiResponse.parse(o);
                if (o != null && response != null) {
                    // Only the message depends on response.success; the reported success is taken
                    // from validate_success below.
                    if (!response.success) {
                        message = context.getString(R.string.upgrade_vip_status_failed);
                    }
                    // The check time is recorded for every parsed reply, whether or not validation
                    // succeeded.
                    AnalyticsHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(context).edit(), "vip_last_check_receipt_time_mills_v1");
                    JSONObject result = response.data;
                    JsonWrapper wrapper = new JsonWrapper(result);
                    boolean success2 = wrapper.getBoolean("validate_success", JsonWrapper.DEFAULT_BOOLEAN);
                    int vipStatus = wrapper.getInt("vip_status", JsonWrapper.DEFAULT_INTEGER);
                    // Both conditions are needed. For example, vip_status 2 with validate_success
                    // true passes, while vip_status 0 with validate_success true does not.
                    if (vipStatus > 0 && success2) {
                        // send the receipt to backend successfully and get vip status > 0
                        if (purchase != null) {
                            Observable<Boolean> observable;
                            // Non-lifetime SKUs are acknowledged and lifetime SKUs are consumed.
                            // The subscriber ignores every result and error, so the validation
                            // outcome does not depend on them.
                            if (!SkuId.LIFETIME_VIP_SKU_SET.contains(purchase.skuId)) {
                                observable = BillingManager.Companion.getInstance().
                                        acknowledgePurchase(context, purchase);
                            } else {
                                observable = BillingManager.Companion.getInstance().
                                        consumePurchase(purchase);
                            }
                            observable.subscribe(new Subscriber<Boolean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {

                                }

                                @Override
                                public void onNext(Boolean granted) {

                                }
                            });
                        }
                        // commit writes the VIP status to the session preferences synchronously
                        // before the listener is told.
                        UserSession.getInstance().getPrefs().edit().putInt("vip_status", vipStatus).commit();
                        Analytics.postPurchaseVipSuccess();
                    }

                    // These flags are applied whenever the reply carries them, independent of
                    // whether validation succeeded.
                    if (wrapper.has("vip_lh")) {
                        UserSession.getInstance().setLongHappyUser(wrapper.getBoolean("vip_lh", false));
                    }
                    if (wrapper.has("vip_plus")) {
                        UserSession.getInstance().setPlusUser(wrapper.getBoolean("vip_plus", false));
                    }
                    String validateProcess = "validate finished-description:" + result.optString("description", "");
                    LogUtils.writeLog("VIP-Tracking", validateProcess, 'd');
                    success = success2;
                }
                LogUtils.writeLog("VIP-Tracking", "validate finished:-" + success, 'd');
                if(!success) {
                    LogUtils.writeLog("VIP-Tracking", "validate finished purchase type:-" + (finalProductId == null ? "null type" : finalProductId), 'd');
                    LogUtils.writeLog("VIP-Tracking", "validate finished purchase token:-" + maskToken(finalReceipt), 'd');
                }
                // The record is cleared only when both product fields were filled, that is, when a
                // real purchase was passed in.
                if (!success && finalProductId != null && finalProductKey != null) {
                    // send the receipt successfully but return vip level is 0,
                    // clear last purchase vip info
                    KinStatsHelper.clearLastPurchaseVip(context);
                }
                if (listener != null) {
                    listener.onValidated(success, message);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Running onResponse(null) already reports failure to the listener and may clear
                // the purchase record. The listener is therefore called twice on a network error,
                // and clearing can happen twice.
                onResponse(null);
                LogUtils.writeLog("VIP-Tracking", "action error back", 'd');
                if (e != null)
                    LogUtils.writeLog("VIP-Tracking", "Exception:\n" + e.toString(), 'd');
                LogUtils.writeLog("VIP-Tracking", "validate finished purchase type:-" + (finalProductId == null ? "Null type" : finalProductId), 'd');
                LogUtils.writeLog("VIP-Tracking", "validate finished purchase token:-" + maskToken(finalReceipt), 'd');
                if (listener != null) {
                    listener.onValidated(false, context.getString(R.string.vip_server_hangs_on));
                    // send receipt failed, clear last purchase vip info
                    if (finalProductId != null) {
                        KinStatsHelper.clearLastPurchaseVip(context);
                    }
                }
            }
        });
    }

    /**
     * Receives whether validation succeeded, with a user-facing message from string resources.
     */
    public interface PurchaseValidationListener {
        void onValidated(boolean succeed, String reason);
    }
}
