/*
 * Callbacks for an item name click, with id and position, and for a switch click.
 */
package consent.ui.list

internal interface PurposeVendorCallback {
    fun onItemNameClicked(id: Int, pos: Int)
    fun onSwitchClicked(pos: Int)
}
