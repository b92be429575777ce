/*
 * Commits an empty editor on the consent source's preferences, blocking the calling thread until
 * commit returns.
 */
package com.selmemex.mobilesdk

import app.storage.ConsentSource

/**
 * Writes the consent values queued with apply() through to disk at once.
 */
internal object ConsentSyncer {
    fun sync(source: ConsentSource) {
        source.preferences.edit().commit()
    }
}
