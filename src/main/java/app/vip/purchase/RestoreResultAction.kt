/*
 * Handles the server reply to an award request sent again. On success it consumes that purchase on
 * an IO thread and discards both the result and any error. On failure it does nothing, so the
 * purchase stays unconsumed.
 */
package app.vip.purchase

import app.purchase.BillingManager
import app.purchase.IapPurchase
import app.vip.restore.model.RestoreResult
import rx.functions.Action1
import rx.schedulers.Schedulers

internal class RestoreResultAction(private val flow: RestoreFlow,
                                   private val purchase: IapPurchase) : Action1<RestoreResult> {
  override fun call(restoreResult: RestoreResult) {
    if (restoreResult.success) {
      BillingManager.DEFAULT.consumePurchase(purchase)
          .subscribeOn(Schedulers.io())
          .compose(flow.context.bindToLifecycle())
          .subscribe(PurchaseStatusIgnoreAction, SyncErrorIgnoreAction)
    }
  }
}
