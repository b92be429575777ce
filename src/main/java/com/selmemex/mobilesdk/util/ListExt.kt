/*
 * Compares lists as sets, so [1, 1, 2] and [2, 1] do not count as different. The log helpers pass
 * the receiver to FeedHelper as the scope.
 */
package com.selmemex.mobilesdk.util

import app.feed.helper.FeedHelper

/** True when the two lists don't hold the same items (order and repeats aside). */
internal fun <T> List<T>.hasDifferentItems(other: List<T>): Boolean = toSet() != other.toSet()

// Logging with the caller as the scope.
internal fun Any.logDebug(message: String) = FeedHelper.logDebug(this, message)
internal fun Any.logInfo(message: String) = FeedHelper.logInfo(this, message)
internal fun Any.logWarning(message: String) = FeedHelper.logWarning(this, message)
internal fun Any.logError(message: String) = FeedHelper.logError(this, message)
