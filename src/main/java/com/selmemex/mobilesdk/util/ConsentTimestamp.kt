/*
 * Divides the clock's millisecond time by 100, truncating, so 1,700,000,000,123 becomes
 * 17,000,000,001.
 */
package com.selmemex.mobilesdk.util

import app.consent.util.LongHolder
import app.truetime.TimeSource

/**
 * TC string timestamps: deciseconds since 1970, from the consent clock.
 */
internal object ConsentTimestamp {
    fun now(): LongHolder = LongHolder().apply { bitmask = TimeSource.instance.now().time / 100 }
}
