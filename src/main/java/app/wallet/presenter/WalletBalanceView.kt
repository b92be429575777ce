package app.wallet.presenter

import android.content.Context
import app.util.host.ContextComponent
import app.common.wallet.balance.WalletBalance
import app.wallet2.PaymentMethod
import app.common.wallet.transaction.LoadingFooter

interface WalletBalanceView : ContextComponent<WalletBalancePresenter, Context> {
    fun showLoading()

    fun clearItems()

    fun hideLoading()

    fun showBalance(balance: WalletBalance?)

    /**
     * Entries may be null.
     */
    fun addItems(items: List<LoadingFooter?>)

    fun showHeader()

    fun showSymbolInfo(paymentMethod: PaymentMethod?)
}
