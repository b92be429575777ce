package app.cache.base

import com.selmemex.mobilesdk.model.configuration.Configuration

/**
 * A source of the consent manager's translations; true when those of the language are at hand.
 */
abstract class BaseStrategy {
    abstract suspend fun checkTranslations(configuration: Configuration?, selectedLanguage: String): Boolean
}
