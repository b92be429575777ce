/*
 * Shared helpers for the purchase and restore handlers: a single progress-dialog slot that is
 * replaced on each show, a check of whether a purchase may be used by the current account, and the
 * SKU type name sent to analytics.
 */
package app.vip.purchase;

import android.app.Activity;

import com.melvodex.iap.SkuId;

import app.core.ProgressDialogHelper;
import app.core.StringUtils;
import app.purchase.BillingManager;
import app.purchase.IapPurchase;

public class VipPurchaseBase {
    public ProgressDialogHelper progressDialog;

    public void showProgressDialog(Activity activity, int i) {
        // Nothing is shown for a finishing activity, and in that case the previous dialog is left
        // as it is.
        if (activity.isFinishing()) {
            return;
        }
        // The old dialog is closed before the field is pointed at the new one, so only one stays
        // open.
        dismissProgressDialog();
        ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(activity, i);
        this.progressDialog = progressDialogHelper;
        progressDialogHelper.showCancelable();
    }

    public void dismissProgressDialog() {
        ProgressDialogHelper progressDialogHelper = this.progressDialog;
        if (progressDialogHelper != null) {
            try {
                progressDialogHelper.dialog.dismiss();
            } catch (Exception e) {
                // failures while dismissing are ignored
            }
        }
    }

    public boolean isPurchaseAllowed(IapPurchase iapPurchase) {
        // An empty payload counts as allowed for any user; otherwise BillingManager's ownership
        // check decides.
        if (StringUtils.isEmpty(iapPurchase.payload)) {
            return true;
        }
        return BillingManager.isOwnedByCurrentUser(iapPurchase);
    }

    public String getSkuTypeName(SkuId skuId) {
        // The lighthouse monthly SKU gives MonthlySixFree and the purchase-cancel monthly SKU
        // gives MonthlyThreeFree. Other monthly SKUs give Monthly, yearly SKUs give Yearly, and
        // everything else gives Lifetime.
        String str = "Monthly";
        if (SkuId.MONTHLY_VIP_SKU_SET.contains(skuId)) {
            if (SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE.equals(skuId)) {
                return "MonthlySixFree";
            }
            if (!SkuId.MONTHLY_VIP_FOR_PURCHASE_CANCEL_EXCLUDE_LIGHTHOUSE.equals(skuId)) {
                return str;
            }
            return "MonthlyThreeFree";
        }
        if (SkuId.YEARLY_VIP_SKU_SET.contains(skuId)) {
            str = "Yearly";
        } else {
            str = "Lifetime";
        }
        return str;
    }
}
