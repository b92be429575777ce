/*
 * Forwards a click on a vendor item to PublisherClickListener with the item's id, or 9999 when
 * null, and its position.
 */
package consent.ui.list

import android.view.View
import com.selmemex.mobilesdk.model.VendorAdapterItem

internal class PublisherItemClickListener(
    private val listener: PublisherClickListener,
    private val item: VendorAdapterItem,
    private val pos: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onPublisherClick(item.id ?: 9999, pos)
    }
}
