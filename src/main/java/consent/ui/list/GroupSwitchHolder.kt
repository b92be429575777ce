/*
 * Holds a group row's name text, switch label and parent switch layout, using the same view ids
 * and fields as GroupSwitchLayoutHolder.
 */
package consent.ui.list

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R.id as ViewIds

internal class GroupSwitchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var groupNameText: TextView = itemView.findViewById(ViewIds.tvGroupName)
    val groupSwitchText: TextView = itemView.findViewById(ViewIds.tvGroupSwitch)
    val parentSwitchLayout: LinearLayout = itemView.findViewById(ViewIds.parentSwitch)
}
