/*
 * Holds the single group name text of a group row, found once when the holder is built.
 */
package consent.ui.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R.id as ViewIds

internal class GroupNameHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var groupNameText: TextView = itemView.findViewById(ViewIds.tvGroupName)
}
