package consent.ui.list

import android.view.View

/** Relays publisher clicks with the given index. */
internal class PublisherIndexClickListener(
    private val listener: VendorSwitchListener,
    private val index: Int,
) : View.OnClickListener {
    /**
     * index is fixed at construction and never re-read from the adapter.
     */
    override fun onClick(v: View?) {
        listener.onPublisherClick(index)
    }
}
