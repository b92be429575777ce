/*
 * Reads the configured API key, returning null instead of throwing when it is unset.
 */
package d.a.a.config

import java.util.concurrent.Callable

internal object ApiKeyLoader : Callable<String?> {
    override fun call(): String? {
        return try {
            // Reading the lateinit apiKey before it is assigned throws, and the catch below turns
            // that into null.
            ConfigState.apiKey
        } catch (e: Exception) {
            null
        }
    }
}
