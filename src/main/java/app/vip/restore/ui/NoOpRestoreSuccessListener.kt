/*
 * Success listener for callers that need no action after a purchase.
 */
package app.vip.restore.ui

import app.vip.purchase.PurchaseSuccessListener

object NoOpRestoreSuccessListener : PurchaseSuccessListener {
  override fun onSuccess() {}
}
