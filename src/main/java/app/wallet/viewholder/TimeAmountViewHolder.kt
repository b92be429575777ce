/*
 * Caches a row's description, time and amount text views, each found by id once when the holder is
 * made, so binding code can fill them directly.
 */
package app.wallet.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R

class TimeAmountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField
    val descriptionTextView: TextView

    @JvmField
    val timeTextView: TextView

    @JvmField
    val amountText: TextView

    init {
        descriptionTextView = itemView.findViewById(R.id.description)
        timeTextView = itemView.findViewById(R.id.time)
        amountText = itemView.findViewById(R.id.amount)
    }
}
