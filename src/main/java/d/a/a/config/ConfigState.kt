/*
 * Shared mutable configuration singleton; apiKey must be assigned before any read.
 */
package d.a.a.config

import java.util.HashMap
import java.util.concurrent.locks.ReentrantLock

internal object ConfigState {
    var sessionToken: String = ""
    lateinit var apiKey: String
    val cacheLock = ReentrantLock()
    var cache = HashMap<String, String>()
}
