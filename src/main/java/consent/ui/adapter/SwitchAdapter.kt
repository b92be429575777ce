/*
 * The list is replaced as a whole through setItems, or updateList, which makes the same call. Each
 * bind reads the row's item again for its name, icon and switch state. Both kinds of tap report
 * the row's current position with the item's type and id. When the listener is null, taps do
 * nothing.
 */
package consent.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R
import com.selmemex.mobilesdk.model.SwitchCategory
import consent.ui.applyCustomFont
import consent.ui.safeSetTextColor

/**
 * Rows of purposes, features or a vendor's purposes: the name (tapping it opens the details)
 * and, for rows with a switch that is not locked, the consent switch.
 */
class SwitchAdapter(
    private val listener: SwitchListener?,
    private val textColor: String?,
    private val showSwitch: Boolean = true,
    private val androidBoldFontName: String = "",
    private val androidRegularFontName: String = ""
) : RecyclerView.Adapter<SwitchAdapter.SwitchHolder>() {

    interface SwitchListener {
        fun onSwitchItemClicked(position: Int, type: Int, id: Int)
        fun onItemNameClicked(position: Int, type: Int, id: Int)
    }

    private var items: List<SwitchCategory> = emptyList()

    fun setItems(list: List<SwitchCategory>) {
        items = list
        notifyDataSetChanged()
    }

    fun updateList(list: List<SwitchCategory>) = setItems(list)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwitchHolder =
        SwitchHolder(LayoutInflater.from(parent.context).inflate(R.layout.lr_privacy_manager_item_switch, parent, false))

    override fun onBindViewHolder(holder: SwitchHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.name.safeSetTextColor(textColor)
        holder.name.applyCustomFont(androidRegularFontName)
        holder.name.setCompoundDrawablesWithIntrinsicBounds(item.leadingIconDrawable, 0, 0, 0)
        holder.name.setOnClickListener {
            listener?.onItemNameClicked(holder.adapterPosition, item.type, item.id)
        }
        // Detached before isChecked is restored from item.isTurned, so recycling a holder does not
        // fire onSwitchItemClicked.
        holder.switch.setOnCheckedChangeListener(null)
        holder.switch.isChecked = item.isTurned
        // The switch shows only when showSwitch, withSwitch and isFlexible are all true; a locked
        // row that qualifies stays visible but disabled.
        holder.switch.visibility = if (showSwitch && item.withSwitch && item.isFlexible) View.VISIBLE else View.GONE
        holder.switch.isEnabled = !item.locked
        // The new checked value is ignored, so the receiver gets only the position, type and id
        // and must work out the state itself.
        holder.switch.setOnCheckedChangeListener { _, _ ->
            listener?.onSwitchItemClicked(holder.adapterPosition, item.type, item.id)
        }
    }

    class SwitchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tvGroupName)
        val switch: SwitchCompat = itemView.findViewById(R.id.swGroup)
    }
}
