/*
 * Keeps only the application context of whatever context it is given, never the caller's own
 * context.
 */
package app.feed

import android.content.Context

/**
 * Holds the application context.
 */
internal class ContextHolder(context: Context) {
    @JvmField
    val context: Context?

    init {
        this.context = context.applicationContext
    }
}
