/*
 * Shows one currency's wallet as a RecyclerView holding a balance row, a payment-method row,
 * transaction pages and a loading footer during paging. The activity implements WalletBalanceView,
 * and the presenter built at the end of onCreate calls back into it to insert, replace or remove
 * rows. In return, the activity asks the presenter to reload on pull-to-refresh or to fetch the
 * next page when scrolling reaches the end. Most row changes edit adapter.getDataList() directly
 * and then send the matching notify call, so the adapter's view of the list stays in step.
 */
package com.syledor.tapatalkpro.wallet.view

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.boiseriders.R
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.wallet.currency.Symbol
import app.endless.ThemeUtils
import app.wallet.history.adapter.WalletHistoryAdapter
import app.wallet.presenter.WalletBalancePresenter
import app.wallet.presenter.WalletBalanceView
import app.wallet.transactions.TransactionPresenter as WalletBalancePresenterImpl
import app.base.BaseActivity
import app.core.ColorUtils
import app.wallet.balance.WalletBalance
import app.wallet2.PaymentMethod
import app.wallet.history.LoadingFooter
import app.wallet.history.TransactionListItem

class TkWalletBalanceAndHistoryActivity : BaseActivity(), WalletBalanceView {

    private lateinit var symbol: Symbol
    /**
     * The presenter stays null until the end of onCreate, and the listeners skip their work while
     * it is null.
     */
    private var presenter: WalletBalancePresenter? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: WalletHistoryAdapter

    public override fun onCreate(instance: Bundle?) {
        // The theme is applied before super.onCreate so it is already in effect when the views are
        // inflated.
        ThemeUtils.applyActivityTheme(this)
        super.onCreate(instance)
        setContentView(R.layout.common_activity_refresh_recycler_toolbar_layout)
        setSupportActionBar(findViewById(R.id.toolbar))
        setTitle(R.string.group_post_gold_point)
        // This throws if the intent has no "symbol" extra or the extra is not a Symbol.
        symbol = intent.extras?.get("symbol") as Symbol
        recyclerView = findViewById(R.id.recyclerview)
        layoutManager = LinearLayoutManager(this)
        recyclerView.setLayoutManager(layoutManager)
        adapter = WalletHistoryAdapter(this)
        recyclerView.setAdapter(adapter)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The field is copied into a local val so the null check can smart-cast the
                // mutable property.
                val presenter = presenter
                // Only downward scrolls with no load in progress can trigger paging, which keeps a
                // second page request from starting while one is running.
                if (null != presenter && dy > 0 && !presenter.isLoading) {
                    // Worked example: with 8 children visible and the first at position 12, 8 + 12
                    // = 20 reaches a total of 20, so the next page is requested.
                    val visibleItemCount = layoutManager.getChildCount()
                    val totalItemCount = layoutManager.getItemCount()
                    val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                    // Load the next page once the end of the list is reached
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        presenter.loadData(true)
                    }
                }
            }
        })
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout.setColorSchemeResources(*ColorUtils.getRefreshColors())
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter?.let {
                    when {
                        // A pull during a running load just hides the spinner; otherwise
                        // loadData(false) reloads from the first page.
                        it.isLoading -> swipeRefreshLayout.setRefreshing(false)
                        else -> it.loadData(false)
                    }
                }
            }
        })
        // The presenter is created last so the adapter and swipe layout its callbacks use are
        // already initialised.
        presenter = WalletBalancePresenterImpl(symbol, this@TkWalletBalanceAndHistoryActivity).also {
            it.refreshBalance()
        }
        MelvodexTracker.getInstance().trackEvent("Goldpoint History View");
    }

    public override fun onDestroy() {
        super.onDestroy()
        presenter?.let {

        }
    }

    override fun clearItems() {
        adapter.clearData()
    }

    override fun getHostContext(): Context = this

    override fun hideRefreshing() {
        swipeRefreshLayout.setRefreshing(false)
    }

    override fun showBalance(balance: WalletBalance) {
        // An empty list gets the balance inserted at position 0. Otherwise whatever sits at
        // position 0 is overwritten, so the balance must be the first row added.
        if (adapter.itemCount == 0) {
            adapter.getDataList().add(balance)
            adapter.notifyItemInserted(0)
        } else {
            adapter.getDataList()[0] = balance
            adapter.notifyItemChanged(0)
        }
    }

    override fun showPaymentMethod(paymentMethod: PaymentMethod) {
        var location = -1
        // Finds the first PaymentMethod row. If none is found, the new one is appended at the end;
        // otherwise that row is replaced in place.
        for (i in 0 until adapter.itemCount) {
            if (adapter.getDataList()[i] is PaymentMethod) {
                location = i
                break
            }
        }
        if (location == -1) {
            adapter.getDataList().add(paymentMethod)
            adapter.notifyItemInserted(adapter.itemCount - 1)
        } else {
            adapter.getDataList()[location] = paymentMethod
            adapter.notifyItemChanged(location)
        }
    }

    override fun addTransactions(transactionList: List<TransactionListItem>) {
        adapter.getDataList().addAll(transactionList)
        val itemCount = adapter.itemCount
        // The new rows start where the old list ended. For example, with 5 rows and 3 added,
        // itemCount is 8 and the inserted range is positions 5 to 7.
        adapter.notifyItemRangeInserted(itemCount - transactionList.size, transactionList.size)
    }

    override fun showLoadingFooter() {
        adapter.addLoadingFooter()
    }

    override fun removeLoadingFooter() {
        var startIndex = -1
        var endIndex = -1

        // Records the position of the first LoadingFooter in startIndex and the last in endIndex.
        // startIndex is set only while endIndex is still -1.
        for (i in 0 until adapter.itemCount) {
            when (adapter.getDataList()[i]) {
                is LoadingFooter -> {
                    if (endIndex == -1)
                        startIndex = i
                    endIndex = i
                }
            }
        }

        if (startIndex != -1 && endIndex != -1) {
            // Everything from the first footer through the last is removed. For example, footers
            // at 10 and 12 clear 3 rows starting at position 10.
            adapter.getDataList().subList(startIndex, endIndex + 1).clear()
            adapter.notifyItemRangeRemoved(startIndex, endIndex - startIndex + 1)
        }
    }


}
