/*
 * Passes the fixed item position given at construction to onShowHideList on every click.
 */
package consent.ui.list

import android.view.View

internal class ShowHideClickListener(
    private val listener: ShowHideListener,
    private val itemPos: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onShowHideList(itemPos)
    }
}
