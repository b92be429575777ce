/*
 * Loads paged wallet history for one currency symbol on the io scheduler and delivers the results
 * to the view on the main thread. Page 1 resets the list and shows the balance and payment method,
 * while later pages only append. While a request is in flight, isLoading makes further calls
 * return at once. The page number advances only when a page returns transactions, so an empty page
 * is requested again on the next load-more.
 */
package app.wallet.transactions

import app.util.ForumUtils as CollectionUtil
import app.core.ErrorLogger
import app.wallet.WalletHistoryAction
import app.wallet.WalletManager
import app.wallet2.WalletSummary
import app.wallet.presenter.WalletBalancePresenter
import app.wallet.presenter.WalletBalanceView
import com.melvodex.wallet.currency.Symbol
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TransactionPresenter(@JvmField val symbol: Symbol, view: WalletBalanceView) : WalletBalancePresenter(view) {
    @JvmField
    var page = 1

    @JvmField
    val pageSize = 20

    override fun loadData(loadMore: Boolean) {
        // Prevent multiple requests.
        if (isLoading) {
            return
        }
        if (!loadMore) {
            page = 1
        }
        // The footer is shown here only for load-more pages; for page 1, refreshBalance shows it
        // itself.
        if (page > 1) {
            target?.showLoadingFooter()
        }
        // This flag is cleared on both success and error; otherwise every later loadData call
        // would return early.
        isLoading = true
        Observable.create(
            WalletHistoryAction(
                WalletManager.getInstance(),
                page,
                pageSize,
                symbol
            ),
            Emitter.BackpressureMode.BUFFER
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ summary: WalletSummary ->
                isLoading = false
                target?.removeLoadingFooter()
                if (page == 1) {
                    target?.clearItems()
                    target?.showBalance(summary.balance)
                    target?.hideRefreshing()
                    target?.showPaymentMethod(summary.paymentMethod)
                }
                target?.addTransactions(summary.transactionList)
                if (CollectionUtil.isNotEmpty(summary.transactionList)) {
                    // For example, after page 1 returns 20 items, page becomes 2; an empty result
                    // leaves page unchanged.
                    page++
                }
            }) { throwable: Throwable? ->
                ErrorLogger.error(
                    throwable
                )
                // page is unchanged on error, so the next load-more retries the same page;
                // hideRefreshing isn't called on this path.
                isLoading = false
                target?.removeLoadingFooter()
            }
    }

    fun refreshBalance() {
        // With no view, nothing is shown and no load starts.
        val view = target ?: return
        // Display the latest balance leftover locally, and fetch the server.
        view.showBalance(WalletManager.getInstance().getBalance(symbol))
        view.showLoadingFooter()
        // If a load is already running this call returns at once, and the footer shown above stays
        // until that load ends.
        loadData(false)
    }
}
