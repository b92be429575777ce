/*
 * Holds the title text and expandable layout of one expandable title row; both ids must exist in
 * the inflated layout or construction fails.
 */
package consent.ui.list

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R.id as ViewIds

internal class ExpandableTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var titleText: TextView = itemView.findViewById(ViewIds.tvExpandTitle)
    var expandableLayout: ConstraintLayout = itemView.findViewById(ViewIds.pmPdFirstExpandableTitle)
}
