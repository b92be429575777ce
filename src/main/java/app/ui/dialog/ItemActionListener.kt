/*
 * Callbacks a listener implements for item dismiss, toggle, page, change, reset and position
 * events.
 */
package app.ui.dialog

interface ItemActionListener {
    fun onDismiss()
    fun onToggle(checked: Boolean)
    fun onPageChanged(groupPosition: Int, childPosition: Int)
    fun onItemChanged(itemId: Int, vendorId: Int, requestCode: Int)
    fun onReset()
    fun onPositionChanged(groupPosition: Int, childPosition: Int, itemViewId: Int)
}
