/*
 * Reports a click on a vendor item to PurposeVendorCallback with its id, or 9999 when null, and
 * its position.
 */
package consent.ui.list

import android.view.View
import com.selmemex.mobilesdk.model.VendorAdapterItem

internal class ItemActionClickListener(
    private val listener: PurposeVendorCallback,
    private val item: VendorAdapterItem,
    private val pos: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onItemNameClicked(item.id?: 9999, pos)
    }
}
