/*
 * Builds a daily_active_user LogData from the stored consent strings and configuration, uploads it
 * Base64-encoded, and on success writes today's day of year to the preferences. storage supplies
 * the values sent, while source receives the write. Failures are logged rather than thrown.
 */
package com.selmemex.mobilesdk.dau

import android.util.Base64
import app.feed.helper.FeedHelper
import app.storage.ConsentSource
import com.selmemex.mobilesdk.SdkConfig
import com.selmemex.mobilesdk.model.DauLog
import com.selmemex.mobilesdk.model.LogData
import com.selmemex.mobilesdk.model.VendorList
import kotlinx.serialization.json.Json
import com.selmemex.mobilesdk.network.LogUploader
import java.util.Calendar

/**
 * Sends the daily-active-user record and remembers the day it was sent ("LR_daily_active_users",
 * read by SdkState.shouldSendDau).
 */
internal class DauLogger(
    private val storage: ConsentSource?,
    private val configHolder: SdkConfig?,
    private val vendorList: VendorList?
) {
    suspend fun sendDau(uploader: LogUploader, source: ConsentSource?) {
        val logData = LogData(
            auditId = storage?.getSelmeMexAuditId() ?: "",
            deviceType = "mobile",
            configVersion = configHolder?.configuration?.configurationVersion,
            osFamily = "android",
            consentString = storage?.getTcString() ?: "",
            customConsentString = storage?.getSelmeMexTcString() ?: "",
            appId = configHolder?.configuration?.appId,
            eventName = "daily_active_user"
        )
        try {
            val data = Base64.encodeToString(
                Json.encodeToString(LogData.serializer(), logData).toByteArray(), Base64.NO_WRAP
            )
            // The day is recorded only after a 2xx answer, so a failed upload leaves the old day
            // in place and the record can be sent again.
            if (uploader.logApi.postDauLog(DauLog(data, logData.auditId)).isSuccessful) {
                // DAY_OF_YEAR runs from 1 to 366 in the default time zone, so 1 February is stored
                // as 32.
                source?.writeInt(source.preferences, "LR_daily_active_users", Calendar.getInstance().get(Calendar.DAY_OF_YEAR))
            }
        } catch (e: Exception) {
            FeedHelper.logWarning(this, "DAU log upload failed. $e")
        }
    }
}
