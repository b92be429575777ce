/*
 * Bundles a wallet balance, one payment method and the transaction list items in one mutable
 * holder.
 */
package app.wallet2

import app.wallet.balance.WalletBalance
import app.wallet.history.TransactionListItem

class WalletSummary
constructor(var balance: WalletBalance,
            var paymentMethod: PaymentMethod,
            var transactionList: List<TransactionListItem>) {



}
