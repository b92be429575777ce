/*
 * now reads System.currentTimeMillis on every call; initialize only asks TrueTimeDiskCache whether
 * its cache is usable and discards the answer.
 */
package app.truetime

import java.util.Date

/**
 * The clock consent records are stamped with. [initialize] checks the disk cache as TrueTime does;
 * this build has no NTP server to sync with, so the device clock is used (the fallback its callers
 * expect).
 */
class TimeSource {

    fun now(): Date = Date(System.currentTimeMillis())

    companion object {
        val instance = TimeSource()

        fun initialize() {
            TrueTimeDiskCache().canUseDiskCache()
        }
    }
}
