/*
 * Callback for show or hide list requests; ShowHideClickListener passes its item position.
 */
package consent.ui.list

internal interface ShowHideListener {
    fun onShowHideList(expanded: Int)
}
