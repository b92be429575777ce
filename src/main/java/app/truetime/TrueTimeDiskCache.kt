package app.truetime

import app.feed.helper.FeedHelper

class TrueTimeDiskCache {

    /**
     * Every call logs the warning, and the result is always false.
     */
    fun canUseDiskCache(): Boolean {
        FeedHelper.logWarning(
            this,
            "Cannot use disk caching strategy for TrueTime. CacheInterface unavailable"
        )
        return false
    }
}
