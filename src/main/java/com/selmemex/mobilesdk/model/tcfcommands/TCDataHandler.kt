/*
 * Answers a getTCData request by reading the stored TC string and consent values from shared
 * preferences and building a TCData object for the supplied callback. executeCommand checks the
 * callback type, the GDPR-applies flag and the optional vendor-id filter, then passes the cache
 * and database manager to getTcData. getTcData returns a short object when GDPR does not apply.
 * Otherwise it combines out-of-band vendor maps from parseOOBData, bit-string maps from
 * parseBinary and restriction maps from parsePublisherRestrictions. Any exception during assembly
 * is logged and becomes a null result.
 */
package com.selmemex.mobilesdk.model.tcfcommands

import android.content.Context
import androidx.preference.PreferenceManager
import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.database.DatabaseManager
import com.selmemex.mobilesdk.util.IconMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.callback.tcf.TCDataCallback as TcDataCallback
import app.storage.ConsentSource
import app.consent3.ConsentStringParser as TcStringParser
import tcstring.publisher.TcSegmentParser
import app.feed.helper.FeedHelper

internal class TCDataHandler {

    /**
     * Turns a string of '0' and '1' characters into a map keyed by 1-based position, written as
     * text. With no filter every character is kept, so "101" gives {"1"=true, "2"=false,
     * "3"=true}. With a filter only the listed positions appear, and a position past the end maps
     * to false, so filter [2, 5] on "101" gives {"2"=false, "5"=false}. Null or empty input gives
     * an empty map whatever the filter is.
     */
    private fun parseBinary(input: String?, filter: IntArray?): Map<String, Boolean> {
        return when {
            input.isNullOrEmpty() -> emptyMap()
            filter == null || filter.isEmpty() -> input.toList().mapIndexed { index, c ->
                (index + 1).toString() to (c == '1')
            }.toMap()
            else -> filter.map { index ->
                index.toString() to (!input.isNullOrEmpty() && index <= input.length && input[index - 1] == '1')
            }.toMap()
        }
    }

    /**
     * Decodes the stored TC string again and maps each restriction entry's purpose id to a map of
     * vendor id to restriction type, using 3 when the type is null. Vendors missing from a filter
     * are dropped, so a purpose can map to an empty map, and a null vendor list also gives an
     * empty map. Because toMap keeps the last pair for a key, repeated purpose ids keep only the
     * last entry's vendors.
     */
    private fun parsePublisherRestrictions(
        filter: IntArray?,
        sourceCache: ConsentSource?
    ): Map<String, Map<String, Int>> {

        val parsed = sourceCache?.getTcString()?.let { TcStringParser().decode(it) }
        val restrictions = (parsed?.coreSegment as? TcSegmentParser)?.getPublisherRestrictionEntries()

        return if (restrictions.isNullOrEmpty()) {
            emptyMap()
        } else {
            restrictions.map {
                it.purposeId.toString() to (it.vendors?.filter { vendor -> filter == null || vendor in filter }?.map { vendor ->
                    vendor.toString() to (it.restrictionType ?: 3)
                }?.toMap() ?: emptyMap())
            }.toMap()
        }
    }

    suspend fun executeCommand(
        callback: Any?,
        commandParameter: Any?,
        context: Context?
    ) {

        // Both helpers stay null when context is null. GDPR-applies then reads as -1 below, so the
        // callback gets null and false.
        val sourceCache = context?.let { ConsentSource(PreferenceManager.getDefaultSharedPreferences(it.applicationContext)) }
        val dbManager = context?.let { DatabaseManager(it.applicationContext) }

        val tcDataCallback = callback as? TcDataCallback
        when {
            // No callback is available to answer, so only a log entry is written.
            tcDataCallback == null -> FeedHelper.logError(this, "__tcfapi: getTCFData unexpected callback type.")
            // An unknown GDPR state (-1) replies with null and false and logs an error, like the
            // invalid-parameter case below.
            (sourceCache?.getGdprApplies() ?: -1) == -1 -> {
                tcDataCallback.onTCData(null, false)
                FeedHelper.logError(this, "__tcfapi: GDPR applies is unknown.")
            }
            // A parameter that is not an IntArray, including null, counts as no filter and returns
            // unfiltered data.
            commandParameter !is IntArray || commandParameter.isEmpty() -> {
                tcDataCallback.onTCData(getTcData(dbManager, sourceCache), true)
                FeedHelper.logInfo(this, "__tcfapi: Sent callback for getTCFData.")
            }
            // A single zero or negative id rejects the whole request. For example, [3, 0] fails
            // here, while [3, 7] reaches the filtered branch. parseBinary reads input[index - 1],
            // so it depends on ids starting at 1.
            commandParameter.filter { it <= 0 }.isNotEmpty() -> {
                tcDataCallback.onTCData(null, false)
                FeedHelper.logError(this, "__tcfapi: Invalid number found in getTCData parameters.")
            }
            else -> {
                tcDataCallback.onTCData(getTcData(dbManager, sourceCache, commandParameter), true)
                FeedHelper.logInfo(this, "__tcfapi: Sent callback for filtered getTCFData.")
            }
        }
    }

    /**
     * Only a stored GDPR-applies value of exactly 1 counts as applying. Any other value, or a null
     * cache, returns an object that holds only the policy version, the CMP fields and the false
     * flag. The filter narrows vendor consents, vendor legitimate interests, the out-of-band maps
     * and the publisher restrictions. Purposes, special features and the other publisher fields
     * are never filtered.
     */
    internal suspend fun getTcData(
        dbManager: DatabaseManager?,
        sourceCache: ConsentSource?,
        filter: IntArray? = null
    ): TCData? {

        val tcString = sourceCache?.getTcString()
        val tcfPolicyVersion = 2
        val cmpId = 3
        val cmpVersion = 1
        val gdprAppliesBoolean = sourceCache?.getGdprApplies() == 1
        if (!gdprAppliesBoolean) {
            return TCData(
                null,
                tcfPolicyVersion,
                cmpId,
                cmpVersion,
                gdprAppliesBoolean,
                null, null, null, null, null, null, null,
                null, null, null, null, null, null
            )
        }

        // The shared SDK state is read when the call is made, before the work moves to other
        // dispatchers.
        val eventStatus = SdkState.eventStatus
        val cmpStatus = SdkState.cmpStatus
        val isServiceSpecific = true
        // These flags are true only when the stored int is 1. A missing cache or value gives
        // false.
        val useNonStandardStacks =
            sourceCache?.readInt(sourceCache.preferences, IconMapper.IabTcfKey.IABTCF_USE_NON_STANDARD_STACKS_KEY.value) == 1
        val publisherCC =
            sourceCache?.readString(sourceCache.preferences, IconMapper.IabTcfKey.IABTCF_PUBLISHER_CC_KEY.value)
        val purposeOneTreatment =
            sourceCache?.readInt(sourceCache.preferences, IconMapper.IabTcfKey.IABTCF_PURPOSE_ONE_TREATMENT_KEY.value) == 1

        // Out-of-band data may hit the database; the remaining parsing runs on the default dispatcher.
        return withContext(Dispatchers.IO) {
            return@withContext try {
                // The first map holds the allowed vendors and the second holds the disclosed
                // vendors.
                val outOfBand = OutOfBand(
                    parseOOBData(true, filter, dbManager, sourceCache),
                    parseOOBData(false, filter, dbManager, sourceCache)
                )

                withContext(Dispatchers.Default) {
                    val purposes = PairConsents(
                        parseBinary(sourceCache?.readString(sourceCache.preferences, IconMapper.IabTcfKey.IABTCF_PURPOSE_CONSENTS_KEY.value), null),
                        parseBinary(sourceCache?.readString(sourceCache.preferences, IconMapper.IabTcfKey.IABTCF_PURPOSE_LEGITIMATE_INTERESTS_KEY.value), null)
                    )

                    val vendors = PairConsents(
                        parseBinary(sourceCache?.readString(sourceCache.preferences, IconMapper.IabTcfKey.IABTCF_VENDOR_CONSENTS_KEY.value), filter),
                        parseBinary(sourceCache?.readString(sourceCache.preferences, IconMapper.IabTcfKey.IABTCF_VENDOR_LEGITIMATE_INTERESTS_KEY.value), filter)
                    )

                    val specialFeatureOptions =
                        parseBinary(sourceCache?.readString(sourceCache.preferences, IconMapper.IabTcfKey.IABTCF_SPECIAL_FEATURES_OPT_INS_KEY.value), null)

                    val publisher = Publisher(
                        parseBinary(sourceCache?.readString(sourceCache.preferences, IconMapper.IabTcfKey.IABTCF_PUBLISHER_CONSENT_KEY.value), null),
                        parseBinary(sourceCache?.readString(sourceCache.preferences, IconMapper.IabTcfKey.IABTCF_PUBLISHER_LEGITIMATE_INTERESTS_KEY.value), null),
                        PairConsents(
                            parseBinary(sourceCache?.readString(sourceCache.preferences, IconMapper.IabTcfKey.IABTCF_PUBLISHER_CUSTOM_PURPOSES_CONSENTS_KEY.value), null),
                            parseBinary(sourceCache?.readString(sourceCache.preferences, IconMapper.IabTcfKey.IABTCF_PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS_KEY.value), null)
                        ),
                        parsePublisherRestrictions(filter, sourceCache)
                    )

                    val addtlConsent =
                        sourceCache?.readString(sourceCache.preferences, IconMapper.IabTcfKey.IABTCF_ADDTLCONSENT_KEY.value)

                    // Arguments are positional and must follow the TCData constructor order. The
                    // empty string takes the slot just before addtlConsent.
                    TCData(
                        tcString,
                        tcfPolicyVersion,
                        cmpId,
                        cmpVersion,
                        gdprAppliesBoolean,
                        eventStatus,
                        cmpStatus,
                        isServiceSpecific,
                        useNonStandardStacks,
                        publisherCC,
                        purposeOneTreatment,
                        outOfBand,
                        purposes,
                        vendors,
                        specialFeatureOptions,
                        publisher,
                        "",
                        addtlConsent
                    )
                }
            } catch (e: Exception) {
                val message = "Get TCData parsing error: ${e.localizedMessage}."
                FeedHelper.logError(
                    this, message
                )
                null
            }
        }
    }

    /**
     * Decodes the TC string on every call, so one getTcData call decodes it three times. It reads
     * allowed vendors when isConsentData is true and disclosed vendors otherwise. With a filter,
     * each filter id maps to whether it is in that segment: a segment {5, 9} with filter [5, 6]
     * gives {"5"=true, "6"=false}. Without a filter, the keys come from the vendor list saved in
     * the database. A missing manager or list gives an empty map.
     */
    private suspend fun parseOOBData(
        isConsentData: Boolean,
        filter: IntArray?,
        dbManager: DatabaseManager?,
        sourceCache: ConsentSource?
    ): Map<String, Boolean> {

        val parsed = sourceCache?.getTcString()?.let { TcStringParser().decode(it) }
        val oob = if (isConsentData) {
            parsed?.allowedVendors?.readSelected()
        } else {
            parsed?.disclosedVendors?.readSelected()
        }

        // An absent or empty segment gives an empty map, even when a filter was passed.
        return if (oob.isNullOrEmpty()) {
            emptyMap()
        } else {
            when {
                filter != null && filter.isNotEmpty() -> filter.map { it.toString() to (it in oob) }.toMap()
                dbManager == null -> emptyMap()
                else -> dbManager.getSavedVendorList()?.vendorsList?.map { it.id }?.map { it.toString() to (it in oob) }?.toMap() ?: emptyMap()
            }
        }
    }
}
