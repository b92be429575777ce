/*
 * Holds the one explanation text view of a purpose explanation row, found by id at construction.
 */
package consent.ui.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R.id as ViewIds

internal class PurposeExplanationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var explanationText: TextView = itemView.findViewById(ViewIds.pmPurposeExplanationText)
}
