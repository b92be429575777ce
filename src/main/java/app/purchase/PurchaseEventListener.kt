/*
 * Callback contract that receives either a completed purchase or a purchase error.
 */
package app.purchase

import com.melvodex.iap.IAPException

interface PurchaseEventListener {
    fun onError(e: IAPException)
    fun onPurchase(purchase: IapPurchase)
}
