/*
 * Callbacks for consent-all toggles, publisher clicks by position, and publisher switch clicks.
 */
package consent.ui.list

internal interface VendorSwitchListener {
    fun onConsentClick(on: Boolean)
    fun onPublisherClick(pos: Int)
    fun onPublisherSwitchClick()
}
