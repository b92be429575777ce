/*
 * Callbacks for consent and legitimate-interest switch changes, and for back clicks.
 */
package consent.ui.list

internal interface ConsentActionListener {
    fun onConsentStateChanged(state: Boolean)
    fun onLegIntStateChanged(state: Boolean)
    fun onBackClick()
}
