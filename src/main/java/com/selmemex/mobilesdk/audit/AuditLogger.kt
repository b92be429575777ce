/*
 * Builds a LogData snapshot of the stored consent strings, audit id and configuration, then
 * uploads it as a Base64 JSON record through the given LogUploader. uploadLog turns every failure
 * into false after logging a warning, so callers only branch on the result.
 */
package com.selmemex.mobilesdk.audit

import android.util.Base64
import app.feed.helper.FeedHelper
import app.storage.ConsentSource
import com.selmemex.mobilesdk.SdkConfig
import com.selmemex.mobilesdk.database.DatabaseManager
import com.selmemex.mobilesdk.model.AuditLog
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.model.LogData
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.network.LogUploader
import kotlinx.serialization.json.Json

/**
 * Sends one consent audit record (both consent strings, audit id, app and config) to the audit
 * log stream.
 */
internal class AuditLogger(
    private val eventName: String?,
    private val storage: ConsentSource?,
    private val configHolder: SdkConfig?,
    private val database: DatabaseManager?,
    private val vendorList: VendorList?,
    private val origin: EventOrigin?
) {
    /**
     * Missing storage values become empty strings rather than null, and a null event name is sent
     * as consent_updated.
     */
    fun buildLogData(): LogData = LogData(
        auditId = storage?.getSelmeMexAuditId() ?: "",
        deviceType = "mobile",
        configVersion = configHolder?.configuration?.configurationVersion,
        osFamily = "android",
        consentString = storage?.getTcString() ?: "",
        customConsentString = storage?.getSelmeMexTcString() ?: "",
        libraryVersion = configHolder?.configuration?.libraryVersion?.toString(),
        eventOrigin = origin?.name,
        appId = configHolder?.configuration?.appId,
        eventName = eventName ?: "consent_updated"
    )

    /** Returns true when the stream accepted the record; failures are only logged. */
    suspend fun uploadLog(uploader: LogUploader): Boolean {
        val logData = buildLogData()
        return try {
            // NO_WRAP keeps the Base64 text on one line, with no newline characters inside the
            // request field.
            val data = Base64.encodeToString(
                Json.encodeToString(LogData.serializer(), logData).toByteArray(), Base64.NO_WRAP
            )
            // The audit id doubles as the partition key, and isSuccessful is true only for HTTP
            // 2xx answers.
            uploader.logApi.postAuditLog(AuditLog(data, logData.auditId)).isSuccessful
        } catch (e: Exception) {
            FeedHelper.logWarning(this, "Audit log upload failed. $e")
            false
        }
    }
}
