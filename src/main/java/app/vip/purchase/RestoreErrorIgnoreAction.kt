/*
 * Drops errors from each award request sent again in PurchaseListAction, with no message.
 */
package app.vip.purchase

import rx.functions.Action1

internal object RestoreErrorIgnoreAction : Action1<Throwable> {
  override fun call(t: Throwable) = Unit
}
