package com.selmemex.mobilesdk

import app.feed.helper.FeedHelper.logDebug
import app.feed.helper.FeedHelper.logWarning
import app.storage.ConsentSource
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.network.LogUploader
import com.selmemex.mobilesdk.persistance.ConfigurationStorage
import com.selmemex.mobilesdk.util.IconMapper.SelmeMexKey.CONFIGURATION_UPDATED
import retrofit2.Response

/**
 * Provider for the SDK Configuration.
 */
internal class SdkConfig(
    val retrofitClient: LogUploader,
    private val eventTracker: ConsentSource?,
    val configurationStorage: ConfigurationStorage?,

    private val publisherConfiguration: LRPrivacyManagerConfig
) {
    /**
     * The configuration used by the SDK. It can be read from the local stored configuration, received
     * from the Configuration API, or fall back to the default one.
     */
    var configuration: Configuration? = null

    // Applies and stores a successfully fetched configuration
    suspend fun responseOk(response: Response<Configuration>): Boolean {
        // If it's a new configuration store the flag to true
        configurationStorage?.getConfiguration()?.let { storedConfiguration ->
            if (storedConfiguration.configurationVersion != response.body()?.configurationVersion) {
                // The flag is only set when a stored configuration already exists and its version
                // differs, so a first start with nothing stored never sets it.
                eventTracker?.apply {
                    writeString(preferences, CONFIGURATION_UPDATED.value, true.toString())
                }
            }
        }

        configuration = response.body()
        Configuration.setDefaultValues(configuration!!)
        // This stores the object after setDefaultValues has been called on it.
        configurationStorage?.storeConfiguration(configuration!!)
        // Success always returns true.
        return true
    }

    // If an error occurred, return the last stored or the fallback configuration
    suspend fun handleInvalidConfiguration(): Configuration? {
        logDebug(
            this,
            "Fetching configuration failed with error response, trying with fallback configuration " +
                    "if application is started for the first time, otherwise use last good configuration"
        )
        // Provide default configuration if it's the first start up, otherwise use the last good configuration.
        configuration = configurationStorage?.getConfiguration() ?: publisherConfiguration.fallbackConfiguration
        // Storing the fallback here means the next failure finds it in storage.
        configurationStorage?.storeConfiguration(configuration!!)
        return configuration
    }

    suspend fun responseForbidden(): Boolean {
        logWarning(
            this,
            "Response code 403: Configuration authorization error, checking appId expiration time."
        )
        handleInvalidConfiguration()
        // 403 and 404 return false, while other failures return true.
        return false
    }

    suspend fun responseNotFound(): Boolean {
        logWarning(
            this,
            "Response code 404: Configuration not found, checking appID expiration time."
        )
        handleInvalidConfiguration()
        return false
    }

    suspend fun handleFetchingFailure(): Boolean {
        handleInvalidConfiguration()
        // This returns true, the same as a successful fetch.
        return true
    }
}
