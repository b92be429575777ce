/*
 * Keeps one Configuration as JSON in a private app file and reads it back. storeConfiguration
 * overwrites the file from a new IO scope without waiting, and getConfiguration suspends while the
 * read and decode run on the IO dispatcher. The two share only the file name, and failures are
 * logged and swallowed, with reads yielding null.
 */
package com.selmemex.mobilesdk.persistance

import android.content.Context
import app.feed.helper.FeedHelper
import com.selmemex.mobilesdk.model.configuration.Configuration
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Controls reading and writing configurations from the file system.
 */
class ConfigurationStorage(private val context: Context) {

    /**
     * Runs the blocking read on Dispatchers.IO and suspends the caller until await returns the
     * decoded value or null.
     */
    suspend fun getConfiguration(): Configuration? = GlobalScope.async(Dispatchers.IO) {
        try {
            val inputStream = context.openFileInput("gdpr-mobile-selmemex.json")
            val inputStreamReader = InputStreamReader(inputStream)

            val bufferedReader = BufferedReader(inputStreamReader)
            val stringBuilder = StringBuilder()
            // Appends only the first line's characters; an empty file makes readLine return null,
            // so the failure lands in the generic catch and yields null.
            bufferedReader.readLine().forEach {
                stringBuilder.append(it)
            }
            bufferedReader.close()
            // Unknown keys are ignored, so stored JSON with fields that Configuration lacks still
            // decodes.
            val json = Json { ignoreUnknownKeys = true }
            json.decodeFromString<Configuration>(stringBuilder.toString())
        } catch (e: FileNotFoundException) {
            FeedHelper.logInfo(
                this,
                "Configuration file not found because SDK is started for the first time."
            )
            null
        } catch (e: IOException) {
            FeedHelper.logError(
                this,
                "Error reading stored configuration."
            )
            null
        } catch (e: Exception) {
            FeedHelper.logError(
                this,
                "Configuration reading failed."
            )
            null
        }
    }.await()

    fun storeConfiguration(configuration: Configuration) {
        // A new scope per call that is never awaited: the method returns at once, so a read issued
        // right after may still see the old file.
        val storageScope = CoroutineScope(Dispatchers.IO)
        storageScope.launch {
            try {
                val configurationString = Json.encodeToString(configuration)
                // MODE_PRIVATE replaces earlier contents instead of appending.
                val fileOutputStream = context.openFileOutput(
                    "gdpr-mobile-selmemex.json",
                    Context.MODE_PRIVATE
                )
                fileOutputStream.write(configurationString.toByteArray())
                fileOutputStream.close()
                FeedHelper.logInfo(
                    this,
                    "Configuration stored successfully."
                )
            } catch (e: Exception) {
                FeedHelper.logError(
                    this,
                    "Configuration saving failed."
                )
            }
        }
    }
}
