/*
 * Each click flips legalDescText between VISIBLE and GONE; INVISIBLE counts as not visible, so it
 * becomes VISIBLE.
 */
package consent.ui.list

import android.view.View

internal class VisibilityToggleListener(private val holder: PurposeDetailHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.legalDescText.visibility =
            if (holder.legalDescText.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
