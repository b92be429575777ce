/*
 * Callback receiving a clicked item's id and its list position.
 */
package consent.ui.list

interface ItemNameListener {
    fun onItemNameClicked(id: Int, pos: Int)
}
