/*
 * Purchase listener that can also supply a token string when asked.
 */
package app.purchase

interface PurchaseListenerWithToken : PurchaseEventListener {
    fun getToken(): String
}
