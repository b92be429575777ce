/*
 * Holds the balance row's balance and usd text views, looked up by id once when the holder is
 * created so binding code needn't search the layout again.
 */
package app.wallet.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R

class BalanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField
    val balanceTextView: TextView

    @JvmField
    val usdValueTextView: TextView

    init {
        balanceTextView = itemView.findViewById(R.id.balance)
        usdValueTextView = itemView.findViewById(R.id.usd)
    }
}
