/*
 * Pairs an owned purchase with a description string.
 */
package app.vip.purchase

import app.purchase.IapPurchase

data class RestoreVipItem(val purchase: IapPurchase, val description: String)
