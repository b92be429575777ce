/*
 * Holds a group row's name text, switch label, switch and parent switch layout, like
 * GroupSwitchHolder plus the SwitchCompat; a missing id fails construction.
 */
package consent.ui.list

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R.id as ViewIds

internal class SwitchGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var groupNameText: TextView = itemView.findViewById(ViewIds.tvGroupName)
    val groupSwitchText: TextView = itemView.findViewById(ViewIds.tvGroupSwitch)
    val groupSwitch: SwitchCompat = itemView.findViewById(ViewIds.swGroup)
    val parentSwitchLayout: LinearLayout = itemView.findViewById(ViewIds.parentSwitch)
}
