package app.truetime

import java.util.Date

/**
 * The clock consent records are stamped with. [initialize] would sync with an NTP server; this
 * build has no time server, so the device clock is used (the fallback its callers expect).
 */
class TimeSource {

    fun now(): Date = Date(System.currentTimeMillis())

    companion object {
        val instance = TimeSource()

        fun initialize() {
        }
    }
}
