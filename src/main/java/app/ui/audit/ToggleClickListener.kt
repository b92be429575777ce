/*
 * Flips one disclosure row's nested purposes list between VISIBLE and GONE on each tap; an
 * INVISIBLE list is made VISIBLE.
 */
package app.ui.audit

import android.view.View

class ToggleClickListener(
    private val holder: DisclosureAdapter.DisclosureViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentVisibility = holder.purposesList.visibility
        holder.purposesList.visibility = when (currentVisibility) {
            View.VISIBLE -> View.GONE
            View.GONE -> View.VISIBLE
            else -> View.VISIBLE
        }
    }
}
