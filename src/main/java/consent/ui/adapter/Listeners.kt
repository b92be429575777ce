package consent.ui.adapter

/** Back navigation from a details list. */
interface NavigationListener {
    fun onBackClick()
}

/** The consent and legitimate interest switches of a purpose's details header. */
interface ConsentListener {
    fun onConsentStateChanged(state: Boolean)
    fun onLegIntStateChanged(isTurned: Boolean)
}

/** Vendor (id) and publisher rows of a purpose's details; pos is the row's position. */
interface VendorListener {
    fun onItemNameClicked(id: Int, pos: Int)
    fun onPublisherClick(id: Int, pos: Int)
}
