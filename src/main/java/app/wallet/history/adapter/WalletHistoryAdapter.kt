/*
 * RecyclerView adapter over the heterogeneous item list held by BaseItemAdapter. getItemViewType
 * maps each item's runtime class to a code: 1 for a wallet balance, 2 for a payment method, 3 for
 * a transaction. onCreateViewHolder inflates the matching row for that code. onBindViewHolder
 * fills a row only when both the holder class and the item class match. Any other item or type
 * falls through to the base adapter, including the loading footer that can be appended at the end.
 */
package app.wallet.history.adapter

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.StringUtils
import app.feed.card.BaseItemAdapter
import app.wallet.viewholder.BalanceViewHolder
import app.wallet.viewholder.IconRowViewHolder
import app.wallet.viewholder.TimeAmountViewHolder
import app.wallet2.PaymentMethod
import app.wallet.balance.WalletBalance
import app.wallet.history.LoadingFooter
import app.wallet.history.TransactionListItem
import app.wallet.history.WalletTransaction
import com.boiseriders.R
import com.melvodex.wallet.model.PaymentMethodType
import com.melvodex.wallet.transaction.TransactionType

class WalletHistoryAdapter(activity: Activity) : BaseItemAdapter(activity, null) {
    /**
     * Returns the backing list itself, so a caller that changes it must also call a notify method.
     */
    fun getDataList(): ArrayList<Any> = getItems()

    fun clearData() {
        getItems().clear()
        notifyDataSetChanged()
    }

    fun addLoadingFooter() {
        getItems().add(LoadingFooter())
        // The footer was just appended, so itemCount - 1 is its position: after adding to five
        // items, the count is six and the notice goes to position 5.
        notifyItemInserted(itemCount - 1)
    }

    /**
     * These codes must match the ones checked in onCreateViewHolder; every other item keeps the
     * base adapter's type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is WalletBalance) {
            1
        } else if (items[position] is PaymentMethod) {
            2
        } else if (items[position] is TransactionListItem) {
            3
        } else super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val o = items[position]
        // Both checks are needed; if a recycled holder does not match its item, binding falls
        // through to the base adapter.
        if (holder is BalanceViewHolder && o is WalletBalance) {
            val balance = holder
            val walletBalance = o
            balance.balanceTextView.text = walletBalance.amount.toPlainString()
            balance.usdValueTextView.visibility =
                if (StringUtils.isEmpty(walletBalance.usdRate)) View.GONE else View.VISIBLE
            // A rate of "0.5" displays as "≈0.5 usd".
            balance.usdValueTextView.text = "\u2248" + walletBalance.usdRate + " usd"
        } else if (holder is IconRowViewHolder && o is PaymentMethod) {
            val iconRow = holder
            val method = o
            // An unknown type hides both the icon and the description, leaving an empty row.
            if (PaymentMethodType.UnKnown === method.type) {
                iconRow.descriptionTextView.visibility = View.GONE
                iconRow.icon.visibility = View.GONE
            } else {
                iconRow.descriptionTextView.visibility = View.VISIBLE
                iconRow.icon.visibility = View.VISIBLE
                iconRow.descriptionTextView.text = method.description
                // The icon follows the declaration order of the payment types
                val icon: Int = when (method.type.ordinal) {
                    // For example, ordinal 2 picks the light or dark variant from the holder's
                    // theme flag; any ordinal of 5 or more throws.
                    0 -> R.drawable.paypal
                    1 -> R.drawable.stripe
                    2 -> if (iconRow.isLightTheme) R.drawable.google_pay_light else R.drawable.google_pay_dark
                    3 -> if (iconRow.isLightTheme) R.drawable.apple_pay_light else R.drawable.apple_pay_dark
                    4 -> R.drawable.paypal
                    else -> throw NoWhenBranchMatchedException()
                }
                iconRow.icon.setImageResource(icon)
            }
        } else if (holder is TimeAmountViewHolder && o is WalletTransaction) {
            val timeAmountViewHolder = holder
            val walletTransaction = o
            timeAmountViewHolder.descriptionTextView.text = walletTransaction.description
            timeAmountViewHolder.timeTextView.text = walletTransaction.displayTime()
            val amountText = timeAmountViewHolder.amountText
            // Earn transactions get a '+' prefix, so 25 shows as "+25"; other types show the
            // amount as stored.
            amountText.text = if (TransactionType.EARN === walletTransaction.type) StringBuilder()
                .append('+').append(walletTransaction.amount.toPlainString()).toString() else walletTransaction.amount.toPlainString()
            // Green marks earnings; every other type uses the orange colour resource.
            amountText.setTextColor(if (TransactionType.EARN === walletTransaction.type) Color.GREEN else ContextCompat.getColor(
                timeAmountViewHolder.itemView.context,
                R.color.orange_e064
            ))
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        // Each code inflates its own row layout without attaching it to the parent, which
        // RecyclerView attaches itself.
        if (1 == viewType) {
            viewHolder =
                BalanceViewHolder(inflater.inflate(R.layout.layout_tk_wallet_history_balance, parent, false))
        } else if (2 == viewType) {
            viewHolder =
                IconRowViewHolder(inflater.inflate(R.layout.layout_tk_wallet_payment_method, parent, false))
        } else if (3 == viewType) {
            viewHolder =
                TimeAmountViewHolder(inflater.inflate(R.layout.layout_tk_wallet_transaction, parent, false))
        } else {
            viewHolder = super.onCreateViewHolder(parent, viewType)
        }
        return viewHolder
    }
}
