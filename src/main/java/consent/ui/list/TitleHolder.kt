/*
 * Holds the title and title description text views of a header row, found by id when built.
 */
package consent.ui.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R.id as ViewIds

internal class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var titleText: TextView = itemView.findViewById(ViewIds.pmTitleTv)
    var titleDescText: TextView = itemView.findViewById(ViewIds.pmTitleDescTv)
}
