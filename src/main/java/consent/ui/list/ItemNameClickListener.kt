/*
 * Like ItemActionClickListener but calls ItemNameListener, sending the item's id, or 9999 when
 * null, and its position.
 */
package consent.ui.list

import android.view.View
import com.selmemex.mobilesdk.model.VendorAdapterItem

class ItemNameClickListener(
    private val listener: ItemNameListener,
    private val item: VendorAdapterItem,
    private val pos: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onItemNameClicked(item.id?: 9999, pos)
    }
}
