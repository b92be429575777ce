package app.purchase

import com.melvodex.iap.IAPException

interface PurchaseEventListener {
    fun onError2(e: IAPException)
    /**
     * purchase may be null, so implementations must handle that.
     */
    fun onPurchase(purchase: IapPurchase?)
}
