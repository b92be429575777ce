/*
 * Loads purpose translations from two sources and looks up per-language topics. checkTranslations
 * runs two tasks at once on the IO dispatcher: it reads a local JSON file into cachedTranslations
 * for every supported non-English locale, and it fetches the selected language over the network.
 * It waits for both, then stores the network result under the selected language.
 * getTopicsForLanguage reads a language's topic list by reflective field lookup and falls back to
 * the English list if that lookup throws. English is never fetched, and checkTranslations reports
 * success for it.
 */
package com.selmemex.mobilesdk.translations

import android.annotation.SuppressLint
import app.cache.base.BaseStrategy
import com.selmemex.mobilesdk.util.logDebug
import com.selmemex.mobilesdk.util.logError
import com.selmemex.mobilesdk.util.logInfo
import com.selmemex.mobilesdk.util.logWarning
import com.selmemex.mobilesdk.persistance.VendorListLoader
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.LangTopic
import com.selmemex.mobilesdk.network.LogUploader
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class TopicRepository(
    private val retrofitClient: LogUploader,
    private val vendorListFetcher: VendorListLoader?,
) : BaseStrategy() {
    /**
     * Local loads are keyed by the lowercase two-letter code, but the online result is keyed by
     * the raw selectedLanguage. So for "de-DE", the local list lands under "de" and the online
     * list under "de-DE". A null entry is stored when the loader is absent or returns null.
     */
    val cachedTranslations = mutableMapOf<String, VendorList?>()

    override suspend fun checkTranslations(
        configuration: Configuration?,
        selectedLanguage: String,
    ) = withContext(Dispatchers.IO) {
        try {
            val deferredFallback =
                async {
                    this@TopicRepository.logDebug("Loading fallback translations...")
                    configuration?.supportedLocales?.forEach {
                        // For example, "pt-BR" becomes "pt", and "EN" becomes "en", which is then
                        // skipped.
                        val twoLetterCode =
                            if (it.length > 2) {
                                it.substring(0, 2).lowercase(Locale.getDefault())
                            } else {
                                it.lowercase(Locale.getDefault())
                            }
                        if (twoLetterCode != "en") {
                            // For example, "fr" reads "purposes-fr.json".
                            val vendorList = vendorListFetcher?.loadVendorList("purposes-$twoLetterCode.json")
                            vendorList?.parseVendorList()
                            cachedTranslations[twoLetterCode] = vendorList
                        }
                    }

                    this@TopicRepository.logDebug("Loading fallback translations finished.")
                }
            val deferredOnline =
                async {
                    getOnlineTranslations(selectedLanguage)
                }
            // The fallback task is awaited first, so when the keys match exactly, the online
            // result written below overwrites the local one.
            deferredFallback.await()
            val onlineTranslations = deferredOnline.await()
            // English returns true even though the online result is null for it.
            if (selectedLanguage == "en") {
                return@withContext true
            } else {
                if (onlineTranslations == null) {
                    return@withContext false
                }
                cachedTranslations[selectedLanguage] = onlineTranslations
            }
            return@withContext true
        } catch (e: Exception) {
            logWarning("Error occurred while getting translations. $e")
            return@withContext false
        }
    }

    suspend fun getOnlineTranslations(selectedLanguage: String): VendorList? {
        // Returning null here does not count as a failure for English, because checkTranslations
        // checks for English before it checks for null.
        if (selectedLanguage == "en") return null
        logInfo("Fetching selected language translations...")
        try {
            // Unlike the fallback path, this code is not lowercased, so "FR-ca" sends "FR".
            val twoLetterCode =
                if (selectedLanguage.length > 2) {
                    selectedLanguage.substring(0, 2)
                } else {
                    selectedLanguage
                }
            val result = retrofitClient.purposesApi.fetchPurposes(twoLetterCode)
            logDebug("Localization: $result")
            // b() tells success, b carries the vendor list, c() the error
            return if (result.isSuccessful) {
                // A null body yields null. Otherwise the list is parsed in place and returned.
                result.body()?.apply { parseVendorList() }
            } else {
                logWarning("Fetching selected language error. ${result.errorBody()}")
                null
            }
        } catch (e: Exception) {
            logWarning("Fetching selected language error. $e")
            return null
        }
    }

    companion object TopicProvider {
        @SuppressLint("DefaultLocale")
        fun getTopicsForLanguage(
            selectedLanguage: String,
            configuration: Configuration?,
        ): List<LangTopic>? {
            if (configuration == null) {
                logError("Topics not available.")
                return null
            }
            return try {
                // When topics is null, this returns null without falling back to English.
                if (configuration.topics == null) {
                    null
                } else {
                    // The language must match a declared field name exactly. "de-DE" has no such
                    // field, so it throws and falls back to English.
                    val field = configuration.topics?.javaClass?.getDeclaredField(selectedLanguage)
                    field?.isAccessible = true
                    field?.get(configuration.topics) as List<LangTopic>?
                }
            } catch (e: Exception) {
                logError("Topics not available. ${e.localizedMessage}")
                configuration.topics?.en
            }
        }
    }
}
