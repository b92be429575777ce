/*
 * Discards the Boolean from consuming a purchase in RestoreResultAction.
 */
package app.vip.purchase

import rx.functions.Action1

internal object PurchaseStatusIgnoreAction : Action1<Boolean> {
  override fun call(b: Boolean) = Unit
}
