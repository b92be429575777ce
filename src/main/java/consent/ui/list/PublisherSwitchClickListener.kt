/*
 * Forwards every click to VendorSwitchListener.onPublisherSwitchClick, passing no view or
 * position.
 */
package consent.ui.list

import android.view.View

internal class PublisherSwitchClickListener(
    private val listener: VendorSwitchListener,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onPublisherSwitchClick()
    }
}
