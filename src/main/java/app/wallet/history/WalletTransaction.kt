/*
 * One immutable history row. The @JvmField fields let Java read the values directly without
 * getters. displayTime returns the stored time text unchanged and never reads date, which may be
 * null.
 */
package app.wallet.history

import com.melvodex.wallet.transaction.TransactionType
import java.math.BigDecimal
import java.util.Date

/**
 * One wallet history entry: what it was for, when (and the time as shown), the signed amount
 * and whether it was earned or paid.
 */
class WalletTransaction(
    @JvmField val id: String,
    @JvmField val description: String,
    @JvmField val date: Date?,
    @JvmField val time: String,
    @JvmField val amount: BigDecimal,
    @JvmField val type: TransactionType
) : TransactionListItem() {

    fun displayTime(): String = time
}
