// Stand-in for FragNav's tab-history strategies (com.ncapdevi:frag-nav, not served by the
// registry): what "back" does once a tab's stack is down to its root.
package com.ncapdevi.fragnav.tabhistory

import com.ncapdevi.fragnav.FragNavSwitchController

/** Base of the strategies; [switchController] is null when back never changes tabs. */
abstract class NavigationStrategy(val switchController: FragNavSwitchController?) {
    /** Whether a tab may appear more than once in the history. */
    abstract val repeatsTabs: Boolean
}

/** Back stays in the current tab. */
class CurrentTabStrategy : NavigationStrategy(null) {
    override val repeatsTabs: Boolean
        get() = false
}

/** Back returns to earlier tabs, each tab once, most recent first. */
class UniqueTabHistoryStrategy(controller: FragNavSwitchController) : NavigationStrategy(controller) {
    override val repeatsTabs: Boolean
        get() = false
}

/** Back returns through every tab switch made. */
class UnlimitedTabHistoryStrategy(controller: FragNavSwitchController) : NavigationStrategy(controller) {
    override val repeatsTabs: Boolean
        get() = true
}
