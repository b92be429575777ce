// Stand-in for FragNav's FragNavController (com.ncapdevi:frag-nav, not served by the registry):
// keeps one stack of fragments per tab in a container; switches tabs, pushes and pops fragments
// with plain FragmentManager transactions, and walks back through earlier tabs as the
// navigation strategy says.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ncapdevi.fragnav.tabhistory.CurrentTabStrategy
import com.ncapdevi.fragnav.tabhistory.NavigationStrategy

class FragNavController(private val fragmentManager: FragmentManager, @IdRes private val containerId: Int) {

    interface RootFragmentListener {
        val numberOfRootFragments: Int

        fun getRootFragment(index: Int): Fragment
    }

    var rootFragmentListener: RootFragmentListener? = null
    var defaultTransactionOptions: FragNavTransactionOptions? = null
    var fragmentHideStrategy: Int = DETACH
    var navigationStrategy: NavigationStrategy = CurrentTabStrategy()

    private val stacks = ArrayList<ArrayList<Fragment>>()
    private val tabHistory = ArrayList<Int>()
    private var tagCount = 0
    private var goingBack = false

    var currentStackIndex: Int = 0
        private set

    val currentFrag: Fragment?
        get() = stacks.getOrNull(currentStackIndex)?.lastOrNull()

    val currentStack: List<Fragment>?
        get() = getStack(currentStackIndex)

    fun getStack(index: Int): List<Fragment>? = stacks.getOrNull(index)?.toList()

    @JvmOverloads
    fun initialize(index: Int = 0, savedInstanceState: Bundle? = null) {
        val count = rootFragmentListener?.numberOfRootFragments ?: 0
        require(index in 0 until count) { "Tab $index is not one of the $count root fragments" }
        stacks.clear()
        tabHistory.clear()
        repeat(count) { stacks.add(ArrayList()) }
        val tx = fragmentManager.beginTransaction()
        // fragments a recreated screen brought back into the container are replaced by new roots
        if (savedInstanceState != null) {
            // Only the container's fragments are removed and fresh roots are added, so a saved
            // bundle never brings back the old stacks, unlike FragNav, which restores its stacks
            // from the bundle.
            fragmentManager.fragments.filter { it.id == containerId }.forEach { tx.remove(it) }
        }
        currentStackIndex = index
        addFragment(tx, rootOf(index))
        commit(tx, null)
    }

    @JvmOverloads
    fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions? = null) {
        if (index !in stacks.indices) {
            throw IndexOutOfBoundsException("Can't switch to tab $index of ${stacks.size}")
        }
        if (index == currentStackIndex && currentFrag != null) {
            return
        }
        val tx = fragmentManager.beginTransaction()
        currentFrag?.let { leave(tx, it, switching = true) }
        rememberTab(currentStackIndex)
        currentStackIndex = index
        val stack = stacks[index]
        if (stack.isEmpty()) {
            addFragment(tx, rootOf(index))
        } else {
            enter(tx, stack.last())
        }
        commit(tx, transactionOptions)
    }

    @JvmOverloads
    fun pushFragment(fragment: Fragment?, transactionOptions: FragNavTransactionOptions? = null) {
        if (fragment == null) {
            return
        }
        val tx = fragmentManager.beginTransaction()
        currentFrag?.let { leave(tx, it, switching = false) }
        addFragment(tx, fragment)
        commit(tx, transactionOptions)
    }

    /** Pops the top fragment of the current tab; returns false when nothing was done. */
    @JvmOverloads
    fun popFragment(transactionOptions: FragNavTransactionOptions? = null): Boolean {
        val stack = stacks.getOrNull(currentStackIndex) ?: return false
        if (stack.size > 1) {
            val tx = fragmentManager.beginTransaction()
            tx.remove(stack.removeAt(stack.size - 1))
            enter(tx, stack.last())
            commit(tx, transactionOptions)
            return true
        }
        val controller = navigationStrategy.switchController
        if (controller != null && tabHistory.isNotEmpty()) {
            val previous = tabHistory.removeAt(tabHistory.size - 1)
            goingBack = true
            try {
                controller.switchTab(previous, transactionOptions)
            } finally {
                goingBack = false
            }
            return true
        }
        return false
    }

    fun isRootFragment(): Boolean = (stacks.getOrNull(currentStackIndex)?.size ?: 0) <= 1

    private fun rememberTab(index: Int) {
        if (navigationStrategy.switchController == null || goingBack) {
            return
        }
        if (!navigationStrategy.repeatsTabs) {
            tabHistory.remove(index)
        }
        tabHistory.add(index)
    }

    private fun rootOf(index: Int): Fragment {
        val listener = rootFragmentListener ?: throw IllegalStateException("No root fragment listener set")
        return listener.getRootFragment(index)
    }

    private fun addFragment(tx: FragmentTransaction, fragment: Fragment) {
        stacks[currentStackIndex].add(fragment)
        tx.add(containerId, fragment, "fragnav_${currentStackIndex}_${tagCount++}")
    }

    private fun leave(tx: FragmentTransaction, fragment: Fragment, switching: Boolean) {
        // REMOVE falls to the last branch here, so the fragment is detached, not removed, unlike
        // FragNav, whose REMOVE strategy removes it.
        when {
            fragmentHideStrategy == HIDE -> tx.hide(fragment)
            fragmentHideStrategy == DETACH_ON_NAVIGATE_HIDE_ON_SWITCH && switching -> tx.hide(fragment)
            else -> tx.detach(fragment)
        }
    }

    private fun enter(tx: FragmentTransaction, fragment: Fragment) {
        when {
            !fragment.isAdded && !fragment.isDetached -> tx.add(containerId, fragment, "fragnav_${currentStackIndex}_${tagCount++}")
            fragment.isDetached -> tx.attach(fragment)
            else -> tx.show(fragment)
        }
    }

    private fun commit(tx: FragmentTransaction, options: FragNavTransactionOptions?) {
        val allowStateLoss = (options ?: defaultTransactionOptions)?.allowStateLoss ?: false
        try {
            if (allowStateLoss) tx.commitNowAllowingStateLoss() else tx.commitNow()
        } catch (e: IllegalStateException) {
            // a transaction is already running (e.g. inside a fragment callback): run it after
            if (allowStateLoss) tx.commitAllowingStateLoss() else tx.commit()
        }
    }

    companion object {
        const val DETACH = 0
        const val HIDE = 1
        const val DETACH_ON_NAVIGATE_HIDE_ON_SWITCH = 2
        const val REMOVE = 3
    }
}
