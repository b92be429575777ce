// Stand-in for FragNav's FragNavSwitchController (com.ncapdevi:frag-nav, not served by the
// registry): switches tabs for a history strategy going back to an earlier tab.
package com.ncapdevi.fragnav

interface FragNavSwitchController {
    fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?)
}
