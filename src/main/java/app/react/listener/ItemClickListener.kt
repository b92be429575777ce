/*
 * Callback for row taps and follow-button taps, each identified by adapter position.
 */
package app.react.listener

interface ItemClickListener {

    fun onItemClicked(position: Int)

    fun onFollowClicked(position: Int)
}
