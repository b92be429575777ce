/*
 * Forwards each click to PurposeVendorCallback.onSwitchClicked with the position fixed at
 * construction.
 */
package consent.ui.list

import android.view.View

internal class SwitchClickListener(
    private val listener: PurposeVendorCallback,
    private val pos: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onSwitchClicked(pos)
    }
}
