/*
 * On any error, falls back to launching a new one-month VIP award purchase, with a callback tied
 * to the same flow.
 */
package app.vip.purchase

import app.purchase.BillingManager
import com.melvodex.iap.SkuId
import rx.functions.Action1

internal class RestoreErrorAction(private val flow: RestoreFlow) : Action1<Throwable> {

  override fun call(throwable: Throwable) {
    BillingManager.DEFAULT.launchPurchaseFlow(
        flow.context, SkuId.AWARD_ONE_MONTH_VIP,
        RestoreFlow.PurchaseCallback(flow))
  }
}
