/*
 * Callback receiving a clicked publisher item's id and list position.
 */
package consent.ui.list

interface PublisherClickListener {
    fun onPublisherClick(id: Int, pos: Int)
}
