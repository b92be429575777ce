/*
 * Drops errors from consuming a purchase in RestoreFlow.PurchaseCallback.
 */
package app.vip.purchase

import rx.functions.Action1

internal object ReceiptErrorIgnoreAction : Action1<Throwable> {
  override fun call(t: Throwable) = Unit
}
