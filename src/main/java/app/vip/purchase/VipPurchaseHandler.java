/*
 * Runs a VIP purchase for one SKU. Guests and logged-out users are sent to the join screen; for
 * everyone else, existing purchases are checked first. A usable owned purchase is acknowledged and
 * validated instead of buying again, a purchase tied only to another account triggers a prompt
 * before buying, and otherwise the billing purchase flow is launched. Completed purchases go
 * through receipt validation behind a progress dialog, and both the billing and validation
 * callbacks hold the handler weakly. Handlers are made through PurchaseRequest, which copies the
 * SKU, tracking position and success listener.
 */
package app.vip.purchase;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.vip.view.TransitionLightHouseToVipActivity;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.iap.IAPError;
import com.melvodex.iap.IAPException;
import com.melvodex.iap.SkuId;

import app.util2.AnalyticsHelper;
import app.util.ForumUtils;
import app.constants.UserSession;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.purchase.BillingManager;
import app.purchase.IapPurchase;
import app.purchase.PurchaseEventListener;
import app.base.BaseActivity;
import app.vip.PurchaseValidator;
import app.endless.Analytics;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

public class VipPurchaseHandler extends VipPurchaseBase {
    public BaseActivity activity;
    /**
     * SKU passed to launchPurchaseFlow and mapped to the analytics type name.
     */
    public SkuId skuId;
    public PurchaseSuccessListener successListener;
    /**
     * When null, every analytics event in this class is skipped; the purchase itself proceeds.
     */
    public String trackingPosition;

    public VipPurchaseHandler(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    /**
     * Shared validation step for PurchaseVerifySubscriber and PurchaseListener: it shows the
     * validating dialog and reports through a weak callback, so the result is dropped if the
     * handler is gone.
     */
    public static void validateReceipt(VipPurchaseHandler vipPurchaseHandler, IapPurchase iapPurchase) {
        vipPurchaseHandler.showProgressDialog(vipPurchaseHandler.activity, R.string.validating);
        new PurchaseValidator(vipPurchaseHandler.activity, new WeakValidationCallback(vipPurchaseHandler)).validatePurchase(iapPurchase);
    }

    public void startPurchase() {
        // Guests and logged-out users go to the join screen, and nothing is queried or bought for
        // them here.
        if (UserSession.getInstance().isGuest() || !UserSession.getInstance().isLoggedIn()) {
            ObJoinActivity.launch(this.activity, "data_from_purchase_activity", null);
            return;
        }
        // Owned purchases are queried first, so an existing usable purchase is acknowledged and
        // validated instead of starting a new purchase.
        BillingManager.DEFAULT.queryPurchases(this.activity).compose(this.activity.bindToLifecycle()).subscribe(new Subscriber<List<IapPurchase>>() {
            @Override
            public void onError(Throwable th) {
                // A failed query does not block buying; the purchase flow starts directly.
                purchase();
            }

            @Override
            public void onNext(List<IapPurchase> list) {
                // No existing purchases means a fresh purchase.
                if (ForumUtils.isCollectionEmpty(list)) {
                    purchase();
                    return;
                }
                // highest-ranked purchase usable by this account, and the last one tied to another account
                IapPurchase ownPurchase = null;
                IapPurchase otherPurchase = null;
                for (IapPurchase iapPurchase : list) {
                    if (isPurchaseAllowed(iapPurchase)) {
                        // Ranking uses compareTo; on a tie the earlier purchase stays.
                        if (ownPurchase == null || ownPurchase.compareTo(iapPurchase) < 0) {
                            ownPurchase = iapPurchase;
                        }
                        continue;
                    }
                    otherPurchase = iapPurchase;
                }
                if (ownPurchase != null) {
                    // Any usable purchase takes priority over the other-account prompt: it is
                    // acknowledged, then validated by PurchaseVerifySubscriber whatever the
                    // acknowledgement result.
                    BillingManager.DEFAULT.acknowledgePurchase(activity, ownPurchase).compose(activity.bindToLifecycle()).subscribe(new PurchaseVerifySubscriber(VipPurchaseHandler.this, ownPurchase));
                } else if (otherPurchase != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The placeholders are filled with the other purchase's payload and the
                    // current account id as text.
                    String message = activity.getString(R.string.already_subscribed_vip_for_another_account_tip, BillingManager.extractPayload(otherPurchase), String.valueOf(UserSession.getInstance().getAccountId()));
                    builder.setMessage(message);
                    // Confirming still buys for this account; cancel only closes the prompt.
                    builder.setPositiveButton(R.string.sure, (dialogInterface, i) -> dismissAndPurchase(dialogInterface, i));
                    builder.setNegativeButton(R.string.cancel, CancelDismissListener.INSTANCE);
                    builder.create().show();
                } else {
                    purchase();
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Logs the purchase-start event only when a tracking position is set, then launches billing
     * with a weakly held PurchaseListener that receives the result.
     */
    public final void purchase() {
        if (this.trackingPosition != null) {
            MelvodexTracker instance = MelvodexTracker.getInstance();
            String skuTypeName = getSkuTypeName(this.skuId);
            String str = this.trackingPosition;
            instance.trackEventWithParams("VIP Subscription Purchase", AnalyticsHelper.buildMapPairs("Type", skuTypeName, "Position", str));
        }
        BillingManager instance2 = BillingManager.DEFAULT;
        BaseActivity baseActivity = this.activity;
        SkuId skuId2 = this.skuId;
        instance2.launchPurchaseFlow(baseActivity, skuId2, new PurchaseListener(this));
    }

    public void dismissAndPurchase(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The prompt is closed before billing is launched.
        purchase();
    }

    /**
     * Typical use: builder(activity, sku), set trackingPosition, then build().startPurchase(), as
     * the restore handler does for the lighthouse offer.
     */
    public static PurchaseRequest builder(BaseActivity baseActivity, SkuId skuId) {
        return new PurchaseRequest(baseActivity, skuId);
    }

    public static class PurchaseRequest {
        /**
         * Optional; when left null, no analytics events are sent for the purchase.
         */
        public String trackingPosition;
        public PurchaseSuccessListener successListener;
        public BaseActivity activity;
        public SkuId skuId;

        public PurchaseRequest(BaseActivity baseActivity, SkuId skuId2) {
            this.activity = baseActivity;
            this.skuId = skuId2;
        }

        /**
         * Each call returns a new handler, so later edits to this request do not affect handlers
         * already built.
         */
        public VipPurchaseHandler build() {
            VipPurchaseHandler vipPurchaseHandler = new VipPurchaseHandler(this.activity);
            vipPurchaseHandler.trackingPosition = this.trackingPosition;
            vipPurchaseHandler.skuId = this.skuId;
            vipPurchaseHandler.successListener = this.successListener;
            return vipPurchaseHandler;
        }
    }

    /**
     * Validation result handler. On success it calls the optional success listener, logs VIP
     * success, shows a toast, and closes only the VIP purchase or lighthouse transition screens.
     * On failure it shows the validator message, or the generic failure string if that message is
     * empty.
     */
    public static class WeakValidationCallback implements PurchaseValidator.PurchaseValidationListener {
        public Reference<VipPurchaseHandler> purchaseRef;

        public WeakValidationCallback(VipPurchaseHandler vipPurchaseHandler) {
            this.purchaseRef = new WeakReference<>(vipPurchaseHandler);
        }

        @Override
        public void onValidated(boolean z, String str) {
            Reference<VipPurchaseHandler> reference = this.purchaseRef;
            if (reference != null) {
                VipPurchaseHandler vipPurchaseHandler = reference.get();
                if (vipPurchaseHandler != null) {
                    // The validating dialog is closed on every result that reaches a live handler.
                    vipPurchaseHandler.dismissProgressDialog();
                    if (z) {
                        PurchaseSuccessListener listener = vipPurchaseHandler.successListener;
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        Analytics.postPurchaseVipSuccess();
                        ToastUtils.showResource(vipPurchaseHandler.activity, R.string.already_vip_tip);
                        // Unlike the restore callback, the activity is finished only on these two
                        // screens.
                        if ((vipPurchaseHandler.activity instanceof TransitionLightHouseToVipActivity) || (vipPurchaseHandler.activity instanceof VipPurchaseActivity)) {
                            vipPurchaseHandler.activity.finish();
                        }
                    } else if (StringUtils.isNotEmpty(str)) {
                        ToastUtils.showShort(vipPurchaseHandler.activity, str);
                    } else {
                        ToastUtils.showShort(vipPurchaseHandler.activity, vipPurchaseHandler.activity.getString(R.string.vip_purchase_failed));
                    }
                }
            }
        }
    }

    /**
     * Billing result handler that holds the handler weakly; if the handler was collected, the
     * result is dropped.
     */
    public static class PurchaseListener implements PurchaseEventListener {
        public Reference<VipPurchaseHandler> purchaseRef;

        public PurchaseListener(VipPurchaseHandler vipPurchaseHandler) {
            this.purchaseRef = new WeakReference<>(vipPurchaseHandler);
        }

        @Override
        public void onPurchase(IapPurchase iapPurchase) {
            Reference<VipPurchaseHandler> reference = this.purchaseRef;
            if (reference != null) {
                VipPurchaseHandler vipPurchaseHandler = reference.get();
                if (vipPurchaseHandler != null) {
                    // Analytics is skipped without a tracking position, but validation still runs.
                    if (vipPurchaseHandler.trackingPosition != null) {
                        MelvodexTracker instance = MelvodexTracker.getInstance();
                        String skuTypeName = vipPurchaseHandler.getSkuTypeName(vipPurchaseHandler.skuId);
                        String str = vipPurchaseHandler.trackingPosition;
                        // A completed purchase is tracked as Purchase Done and then goes to
                        // receipt validation.
                        instance.trackEventWithParams("VIP Subscription Purchase Done", AnalyticsHelper.buildMapPairs("Type", skuTypeName, "Position", str));
                    }
                    VipPurchaseHandler.validateReceipt(vipPurchaseHandler, iapPurchase);
                }
            }
        }

        @Override
        public void onError(IAPException iAPException) {
            Reference<VipPurchaseHandler> reference = this.purchaseRef;
            if (reference != null) {
                VipPurchaseHandler vipPurchaseHandler = reference.get();
                if (vipPurchaseHandler != null) {
                    if (vipPurchaseHandler.trackingPosition != null) {
                        // A pending payment is also tracked as Purchase Done rather than as a
                        // failure; other errors log Failed with the error value as the reason.
                        if (iAPException.getError() == IAPError.PENDING_PAYMENT) {
                            MelvodexTracker instance = MelvodexTracker.getInstance();
                            String skuTypeName = vipPurchaseHandler.getSkuTypeName(vipPurchaseHandler.skuId);
                            String str = vipPurchaseHandler.trackingPosition;
                            instance.trackEventWithParams("VIP Subscription Purchase Done", AnalyticsHelper.buildMapPairs("Type", skuTypeName, "Position", str));
                        } else {
                            MelvodexTracker instance2 = MelvodexTracker.getInstance();
                            String skuTypeName2 = vipPurchaseHandler.getSkuTypeName(vipPurchaseHandler.skuId);
                            String str2 = vipPurchaseHandler.trackingPosition;
                            String value = iAPException.getError().getValue();
                            HashMap buildMapPairs = AnalyticsHelper.buildMapPairs("Type", skuTypeName2, "Position", str2);
                            buildMapPairs.put("reason", value);
                            instance2.trackEventWithParams("VIP Subscription Purchase Failed", buildMapPairs);
                        }
                    }
                    // A pending payment only shows a notice and returns; nothing is validated
                    // here.
                    if (iAPException.getError() == IAPError.PENDING_PAYMENT) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(vipPurchaseHandler.activity);
                        builder.setMessage(R.string.pending_payment_tip);
                        builder.setPositiveButton(R.string.Okay, PendingPaymentDismissListener.INSTANCE);
                        builder.show();
                        return;
                    }
                    IAPError error = iAPException.getError();
                    // A user cancel outside the VIP screens opens the VIP purchase screen with the
                    // same tracking position, and on those screens it does nothing; all other
                    // errors show the exception message as a toast.
                    if (error == IAPError.USER_CANCELLED) {
                        BaseActivity baseActivity = vipPurchaseHandler.activity;
                        if (!(baseActivity instanceof VipPurchaseActivity) && !(baseActivity instanceof TransitionLightHouseToVipActivity)) {
                            VipPurchaseActivity.launch(baseActivity, vipPurchaseHandler.trackingPosition);
                        }
                    } else {
                        ToastUtils.showShort(vipPurchaseHandler.activity, iAPException.getMessage());
                    }
                }
            }
        }
    }
}
