package consent.ui.adapter

import consent.ui.list.ItemNameListener
import consent.ui.list.PublisherClickListener

/** Vendor (id) and publisher rows of a purpose's details; pos is the row's position. */
interface VendorListener : ItemNameListener, PublisherClickListener
