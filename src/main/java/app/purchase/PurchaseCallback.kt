/*
 * Reports whether a billing connection attempt succeeded, or gives an error message.
 */
package app.purchase

interface PurchaseCallback {
    fun success()
    fun onError(message:String)
}
