/*
 * Answers the TCF ping command. executeCommand first checks that the command is a ping callback,
 * then, on the IO dispatcher, calls getPingReturn and passes the result to that callback.
 * getPingReturn takes the GDPR flag, CMP version, CMP ID and policy version from consent storage
 * over the default shared preferences, the CMP and display status from the shared SdkState, and
 * the vendor list version from the database. A null context leaves both storage and database null,
 * and the ping still answers, with those fields null and gdprApplies false.
 */
package com.selmemex.mobilesdk.model.tcfcommands

import android.content.Context
import androidx.preference.PreferenceManager
import com.selmemex.mobilesdk.CmpStatus
import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.database.DatabaseManager
import com.selmemex.mobilesdk.util.IconMapper
import app.feed.helper.FeedHelper
import app.storage.ConsentSource
import app.callback.tcf.PingCallback as PingReturnCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

internal class PingReturnHandler {

    /**
     * Builds the ping data in the background and passes it to the callback.
     *
     * @param command The callback expected to receive the result.
     * @param context The Android context.
     */

    fun executeCommand(command: Any?, context: Context?) {
        val sharedPreferencesStorage = context?.let {
            PreferenceManager.getDefaultSharedPreferences(it.applicationContext).let {
                ConsentSource(
                    it
                )
            }
        }
        val databaseManager = context?.let { DatabaseManager(it.applicationContext) }

        // Any other command type is logged and dropped, so nothing is answered.
        val callback = command as? PingReturnCallback
        if (callback == null) {
            FeedHelper.logError(this, "__tcfapi: pingReturn unexpected callback type.")
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            val pingReturnData = getPingReturn(databaseManager, sharedPreferencesStorage)
            // The callback runs on an IO worker thread, not on the caller's thread.
            callback.onPing(pingReturnData)
        }
    }



    /**
     * Public and suspending, so callers with their own storage and database can build the data
     * without a callback.
     */
    suspend fun getPingReturn(
        databaseManager: DatabaseManager?,
        sharedPreferencesStorage: ConsentSource?
    ): PingReturn {
        // Get dynamic values from SDK and storage
        val gdprApplies: Boolean = (sharedPreferencesStorage?.getGdprApplies() == 1)

        // Calculate boolean values based on SDK status
        val cmpLoaded = SdkState.cmpStatus == CmpStatus.LOADED.name
        val cmpStatus: String = SdkState.cmpStatus
        val displayStatus: String = SdkState.displayStatus
        // Always the string "2", whatever storage holds.
        val apiVersion: String = "2"
        val cmpVersion: Int? = sharedPreferencesStorage?.readInt(
            sharedPreferencesStorage.preferences,
            IconMapper.IabTcfKey.IABTCF_CMP_SDK_VERSION_KEY.value
        )
        val cmpId: Int? = sharedPreferencesStorage?.readInt(
            sharedPreferencesStorage.preferences,
            IconMapper.IabTcfKey.IABTCF_CMP_SDK_ID_KEY.value
        )
        // Null when the database manager is null or returns no saved vendor list.
        val gvlVersion: Int? = databaseManager?.getSavedVendorList()?.vendorListVersion
        val tcfPolicyVersion: Int? = sharedPreferencesStorage?.readInt(
            sharedPreferencesStorage.preferences,
            IconMapper.IabTcfKey.IABTCF_POLICY_VERSION_KEY.value
        )

        return PingReturn(
            gdprApplies = gdprApplies,
            cmpLoaded = cmpLoaded,
            cmpStatus = cmpStatus,
            displayStatus = displayStatus,
            apiVersion = apiVersion,
            cmpVersion = cmpVersion,
            cmpId = cmpId,
            gvlVersion = gvlVersion,
            tcfPolicyVersion = tcfPolicyVersion
        )
    }
}
