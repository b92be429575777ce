/*
 * Base for wallet presenters: passes the view to WeakRefHolder and keeps an isLoading flag that
 * subclasses check.
 */
package app.wallet.presenter

import app.util.ref.WeakRefHolder

abstract class WalletBalancePresenter(view: WalletBalanceView) : WeakRefHolder<WalletBalanceView>(
    view
) {
    @JvmField
    var isLoading = false

    abstract fun loadData(loadMore: Boolean)
}
