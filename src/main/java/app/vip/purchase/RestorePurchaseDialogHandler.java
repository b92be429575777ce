/*
 * Drives the restore-purchases flow from an activity: it queries owned purchases, lets the user
 * pick one when several exist, and validates the chosen purchase while a progress dialog shows. A
 * purchase without payload is acknowledged first, one owned by the current user is validated
 * directly, and one tied to another account only produces an explanatory message. When nothing is
 * found, pro lighthouse users on the lighthouse transition screen are offered the lighthouse
 * monthly plan and everyone else sees the empty-purchase notice. Validation results come back
 * through a weakly held callback.
 */
package app.vip.purchase;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.vip.view.TransitionLightHouseToVipActivity;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;
import com.melvodex.iap.SkuId;

import app.util.ForumUtils;
import app.constants.UserSession;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.purchase.BillingManager;
import app.purchase.IapPurchase;
import app.base.BaseActivity;
import app.vip.PurchaseValidator;
import app.endless.Analytics;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RestorePurchaseDialogHandler extends VipPurchaseBase {
    /**
     * Host activity for every dialog, toast and lifecycle binding in this flow.
     */
    public BaseActivity activity;

    /**
     * Validator callback that holds the handler weakly, so a pending validation does not keep the
     * handler alive; if the handler was collected, the result is dropped.
     */
    public static class RestoreValidationCallback implements PurchaseValidator.PurchaseValidationListener {
        public Reference<RestorePurchaseDialogHandler> restoreRef;

        public RestoreValidationCallback(RestorePurchaseDialogHandler restorePurchaseDialogHandler) {
            this.restoreRef = new WeakReference<>(restorePurchaseDialogHandler);
        }

        @Override
        public void onValidated(boolean z, String str) {
            Reference<RestorePurchaseDialogHandler> reference = this.restoreRef;
            if (reference != null) {
                RestorePurchaseDialogHandler restorePurchaseDialogHandler = reference.get();
                if (restorePurchaseDialogHandler != null) {
                    // The progress dialog opened by validatePurchase is closed first, on success
                    // and failure alike.
                    restorePurchaseDialogHandler.dismissProgressDialog();
                    if (z) {
                        restorePurchaseDialogHandler.activity.finish();
                        Analytics.postPurchaseVipSuccess();
                        ToastUtils.showResource(restorePurchaseDialogHandler.activity, R.string.already_vip_tip);
                        if ((restorePurchaseDialogHandler.activity instanceof VipPurchaseActivity) || (restorePurchaseDialogHandler.activity instanceof TransitionLightHouseToVipActivity)) {
                            restorePurchaseDialogHandler.activity.finish();
                        }
                    } else if (StringUtils.isNotEmpty(str)) {
                        // A non-empty validator message is shown as is; otherwise the generic
                        // purchase-failed string is used.
                        ToastUtils.showShort(restorePurchaseDialogHandler.activity, str);
                    } else {
                        ToastUtils.showShort(restorePurchaseDialogHandler.activity, restorePurchaseDialogHandler.activity.getString(R.string.vip_purchase_failed));
                    }
                }
            }
        }
    }

    public RestorePurchaseDialogHandler(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    /**
     * Shows a cancelable validating dialog (skipped when the activity is finishing), then starts a
     * new validator whose result arrives in RestoreValidationCallback.
     */
    public final void validatePurchase(IapPurchase iapPurchase) {
        showProgressDialog(this.activity, R.string.validating);
        new PurchaseValidator(this.activity, new RestoreValidationCallback(this)).validatePurchase(iapPurchase);
    }

    /**
     * Notice shown when no restorable purchase exists; its OK button only dismisses it.
     */
    public final void showEmptyPurchaseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(R.string.vip_empty_purchase_tip);
        builder.setPositiveButton(R.string.ok, EmptyPurchaseDismissListener.INSTANCE);
        builder.create().show();
    }

    // pro lighthouse users on the lighthouse screen are offered the lighthouse monthly plan instead
    public static void handleEmptyRestore(RestorePurchaseDialogHandler handler) {
        // Both the stored pro flag (default false) and lighthouse status are required, and only
        // the lighthouse transition activity gets the offer; every other case falls through to the
        // empty notice.
        if (UserSession.getInstance().preferences.getBoolean("pro", false) && UserSession.getInstance().isLighthouse()) {
            BaseActivity baseActivity = handler.activity;
            if (baseActivity instanceof TransitionLightHouseToVipActivity) {
                AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
                builder.setMessage(R.string.vip_status_pro_lighthouse_tip);
                builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> handler.onLighthouseUpgradeConfirmed(dialogInterface, i));
                builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> handler.onLighthouseUpgradeCancelled(dialogInterface, i));
                builder.create().show();
                return;
            }
        }
        handler.showEmptyPurchaseDialog();
    }

    /**
     * Confirming starts a purchase of the lighthouse monthly SKU tagged with the PurchaseView
     * position; startPurchase still checks login and existing purchases before buying.
     */
    public void onLighthouseUpgradeConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        VipPurchaseHandler.PurchaseRequest request = VipPurchaseHandler.builder(this.activity, SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE);
        request.trackingPosition = "PurchaseView";
        request.build().startPurchase();
    }

    /**
     * Declining the offer falls back to the same empty-purchase notice.
     */
    public void onLighthouseUpgradeCancelled(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        showEmptyPurchaseDialog();
    }

    /**
     * Entry point: queries owned purchases bound to the activity lifecycle and observed on the
     * main thread, because the callbacks build dialogs.
     */
    public void showRestoreDialog() {
        BillingManager.DEFAULT.queryPurchases(this.activity).compose(this.activity.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<IapPurchase>>() {
            @Override
            public void onError(Throwable th) {
                // A failed query is handled exactly like finding no purchases.
                handleEmptyRestore(RestorePurchaseDialogHandler.this);
            }

            @Override
            public void onNext(List<IapPurchase> list) {
                if (ForumUtils.isCollectionEmpty(list)) {
                    handleEmptyRestore(RestorePurchaseDialogHandler.this);
                    return;
                }
                // A single purchase skips the chooser and is restored directly, even when its SKU
                // is in none of the VIP sets.
                if (list.size() == 1) {
                    restorePurchase(list.get(0));
                    return;
                }
                // Each entry is labelled with its VIP type string followed by the SKU price; SKUs
                // in none of the monthly, yearly or lifetime sets are left out of the chooser.
                List<RestoreVipItem> items = new ArrayList<>();
                for (IapPurchase iapPurchase : list) {
                    String label;
                    if (SkuId.MONTHLY_VIP_SKU_SET.contains(iapPurchase.skuId)) {
                        label = activity.getString(R.string.montly_vip) + iapPurchase.skuId.getPrice();
                    } else if (SkuId.YEARLY_VIP_SKU_SET.contains(iapPurchase.skuId)) {
                        label = activity.getString(R.string.yearly_vip) + iapPurchase.skuId.getPrice();
                    } else if (SkuId.LIFETIME_VIP_SKU_SET.contains(iapPurchase.skuId)) {
                        label = activity.getString(R.string.life_time_vip) + iapPurchase.skuId.getPrice();
                    } else {
                        label = null;
                    }
                    if (label != null) {
                        items.add(new RestoreVipItem(iapPurchase, label));
                    }
                }
                // Labels are copied in items order so a clicked index maps back to the same entry;
                // if no purchase matched a VIP set, the chooser opens with no entries.
                int size = items.size();
                String[] labels = new String[size];
                for (int i = 0; i < size; i++) {
                    labels[i] = items.get(i).getDescription();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.restore));
                // The click index is resolved against items, not the raw query list, because
                // filtered purchases appear in neither items nor labels.
                builder.setItems(labels, (dialogInterface, which) -> onRestoreItemClicked(items, dialogInterface, which));
                builder.create().show();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Restores one purchase based on its payload. An empty payload is acknowledged first and then
     * validated through RestoreRetrySubscriber. A payload owned by the current user is validated
     * at once. Any other payload only shows the tied-account message.
     */
    public final void restorePurchase(IapPurchase iapPurchase) {
        if (StringUtils.isEmpty(iapPurchase.payload)) {
            BillingManager.DEFAULT.acknowledgePurchase(this.activity, iapPurchase).compose(this.activity.bindToLifecycle()).subscribe(new RestoreRetrySubscriber(this, iapPurchase));
            return;
        }
        if (BillingManager.isOwnedByCurrentUser(iapPurchase)) {
            validatePurchase(iapPurchase);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        BaseActivity baseActivity = this.activity;
        Object[] objArr = new Object[1];
        // The extracted payload fills the single placeholder of the tied-account message.
        objArr[0] = BillingManager.extractPayload(iapPurchase);
        builder.setMessage(baseActivity.getString(R.string.vip_status_tied_to_another_ttid, objArr));
        builder.setPositiveButton(R.string.ok, TiedAccountDismissListener.INSTANCE);
        builder.create().show();
    }

    public void onRestoreItemClicked(List<RestoreVipItem> list, DialogInterface dialogInterface, int i) {
        restorePurchase(list.get(i).getPurchase());
    }
}
