/*
 * Screen operations that TransactionPresenter drives: on the first page it clears items and shows
 * the balance, refresh state and payment method, and on every page it appends transactions and
 * manages the loading footer.
 */
package app.wallet.presenter

import android.content.Context
import app.util.host.ContextComponent
import app.wallet.balance.WalletBalance
import app.wallet2.PaymentMethod
import app.wallet.history.TransactionListItem

interface WalletBalanceView : ContextComponent<WalletBalancePresenter, Context> {
    fun showLoadingFooter()

    fun clearItems()

    fun removeLoadingFooter()

    fun showBalance(balance: WalletBalance)

    fun addTransactions(transactionList: List<TransactionListItem>)

    fun hideRefreshing()

    fun showPaymentMethod(paymentMethod: PaymentMethod)
}
