/*
 * Builds, stores and announces the user's consent string. giveConsent and revokeConsent call
 * getTcStringData to assemble a decoded record, either from the caller's choices or from
 * vendor-list defaults. They then pass it to storeConsent, which serializes each segment, replaces
 * the cached tcString and tcStringData, writes preferences and finally calls notifyConsentUpdated.
 * The isTcfV2 flag selects the storage layout (one SelmeMex key or the IABTCF_ key set) and also
 * how raw ids are filtered and shifted into segment ranges. The extension properties at the end
 * give storeConsent sorted id lists read from the decoded segments.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.audit.AuditLogger
import com.selmemex.mobilesdk.database.DatabaseManager
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.network.LogUploader
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry
import com.selmemex.mobilesdk.util.IconMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.consent2.MessageListener as ConsentListener
import tcstring.publisher.TcSegmentParser as CoreSegmentImpl
import consent.model.PublisherTCEntry as PublisherTC
import consent.model.ConsentBits
import app.storage.ConsentSource
import app.consent3.ConsentStringParser as Decoder
import app.consent3.Base64Encoder as Encoder
import app.consent3.ConsentString as TcStringData
import app.consent3.ConsentStringBuilder as TcStringDataBuilder
import com.selmemex.mobilesdk.util.BitFieldEncoder
import com.selmemex.mobilesdk.util.ConsentTimestamp
import app.feed.helper.FeedHelper

/**
 * Holds the current consent string and its decoded form, and writes them to storage under either
 * the SelmeMex key (isTcfV2) or the IABTCF_ keys.
 */
internal class Consent(
    private val isTcfV2: Boolean,
    var listener: ConsentListener?,
    private val database: DatabaseManager?,
    private val vendorListHolder: GvlProvider?,
    private val sharedPreferencesWrapper: ConsentSource?,
    private val configHolder: SdkConfig?,
    private val encoder: Encoder,
    private val decoder: Decoder,
) {

    /**
     * Serialized consent string. It is null until init loads one or storeConsent builds one.
     * notifyConsentUpdated dereferences it with !!, so it has to be set before that call or a
     * NullPointerException is thrown.
     */
    private var tcString: String?
    internal var tcStringData: TcStringData? = null

    /**
     * Restores the last stored string from the key that matches the mode and decodes it, so
     * getTcStringData can keep the stored creation time. With no wrapper or no stored value, both
     * fields stay null.
     */
    init {
        tcString = if (isTcfV2) {
            sharedPreferencesWrapper?.getSelmeMexTcString()
        } else {
            sharedPreferencesWrapper?.getTcString()
        }
        tcString?.let {
            tcStringData = decoder.decode(it)
        }
    }

    /**
     * Encodes the core segment, then each optional segment that is present, in the fixed order
     * core, disclosed, allowed, publisher, joining the parts with dots. An absent segment leaves
     * no empty slot, so a core plus a publisher segment gives two parts. The core is cast to the
     * parser type without a null check, so a record without such a core throws before anything is
     * cached or stored.
     */
    suspend fun storeConsent(tcStringData: TcStringData, origin: EventOrigin?) {

        // Encode the consent string data
        // ----------------------------------
        val stringBuilder = StringBuilder(encoder.encode((tcStringData.core as CoreSegmentImpl).bits.toByteArray()))
        tcStringData.disclosedSegment?.bits?.toByteArray()
            ?.let { stringBuilder.append(".").append(encoder.encode(it)) }
        tcStringData.freeSegment?.bits?.toByteArray()
            ?.let { stringBuilder.append(".").append(encoder.encode(it)) }
        tcStringData.publisherSegment?.bits?.toByteArray()
            ?.let { stringBuilder.append(".").append(encoder.encode(it)) }

        // Update references (overriding the former values in case they exist)
        // ----------------------------------
        tcString = stringBuilder.toString()
        // Keeps the decoded form in step with the string; getTcStringData reads it on the next
        // update to carry over the creation time.
        this.tcStringData = tcStringData

        // Stop the DAU job when no TC string is stored
        SdkState.job?.let {
            // The IABTCF string key still holds the previous value here, because the new string is
            // written below. The job is cancelled only while it is active and that key is empty or
            // absent.
            if (it.isActive && this.sharedPreferencesWrapper?.getTcString().isNullOrEmpty()) SdkState.job?.cancel()
        }

        // V2 mode stores only the joined string. The other mode also expands the decoded fields
        // into the IABTCF_ keys below, where each bit-field is encoded with the last id of its
        // sorted list, or 0 when the list is empty or missing, as the first argument.
        if (isTcfV2) {

            // Store TCString
            this.sharedPreferencesWrapper?.let { wrapper ->
                wrapper.writeString(wrapper.preferences, IconMapper.SelmeMexKey.LIVE_RAMP_TC_STRING_KEY.value, tcString!!)
            }
        } else {

            // Wipe the current publisher's restriction segment entries

            this.sharedPreferencesWrapper?.preferences?.run {
                // Removes every stored key that starts with the restrictions prefix before new
                // entries are written, so a purpose that no longer has a restriction does not keep
                // its old value.
                all.keys
                    .filter { key -> key.startsWith(IconMapper.IabTcfKey.IABTCF_PUBLISHER_RESTRICTIONS_KEY.value) }
                    .forEach {
                        edit().remove(it).apply()
                    }
            }

            // IABTCF_TCString
            this.sharedPreferencesWrapper?.let { wrapper ->
                wrapper.writeString(wrapper.preferences, IconMapper.IabTcfKey.IABTCF_TC_STRING_KEY.value, tcString!!)
            }

            // IABTCF_PublisherCC and the purpose one treatment flag
            this.sharedPreferencesWrapper?.savePublisherSettings(
                (tcStringData.core as CoreSegmentImpl?)?.getPublisherCountryCode() ?: "AA",
                if ((tcStringData.core as CoreSegmentImpl?)?.bits?.getBit(200) == true) 1 else 0
            )

            // IABTCF_UseNonStandardStacks
            this.sharedPreferencesWrapper?.let { wrapper ->
                wrapper.writeInt(wrapper.preferences, IconMapper.IabTcfKey.IABTCF_USE_NON_STANDARD_STACKS_KEY.value, 0)
            }

            // IABTCF_VendorConsents
            this.sharedPreferencesWrapper?.let { wrapper ->
                wrapper.writeString(
                    wrapper.preferences,
                    IconMapper.IabTcfKey.IABTCF_VENDOR_CONSENTS_KEY.value,
                    BitFieldEncoder.encode(
                        tcStringData.core?.vendorConsents?.lastOrNull() ?: 0,
                        tcStringData.core?.vendorConsents
                    )
                )
            }

            // IABTCF_VendorLegitimateInterests
            this.sharedPreferencesWrapper?.let { wrapper ->
                wrapper.writeString(
                    wrapper.preferences,
                    IconMapper.IabTcfKey.IABTCF_VENDOR_LEGITIMATE_INTERESTS_KEY.value,
                    BitFieldEncoder.encode(
                        tcStringData.core?.vendorLegInt?.lastOrNull() ?: 0,
                        tcStringData.core?.vendorLegInt
                    )
                )
            }

            // IABTCF_PurposeConsents
            this.sharedPreferencesWrapper?.let { wrapper ->
                wrapper.writeString(
                    wrapper.preferences,
                    IconMapper.IabTcfKey.IABTCF_PURPOSE_CONSENTS_KEY.value,
                    BitFieldEncoder.encode(
                        tcStringData.core?.purposeConsents?.lastOrNull() ?: 0,
                        tcStringData.core?.purposeConsents
                    )
                )
            }

            // IABTCF_PurposeLegitimateInterests
            this.sharedPreferencesWrapper?.let { wrapper ->
                wrapper.writeString(
                    wrapper.preferences,
                    IconMapper.IabTcfKey.IABTCF_PURPOSE_LEGITIMATE_INTERESTS_KEY.value,
                    BitFieldEncoder.encode(
                        tcStringData.core?.purposeLegInt?.lastOrNull() ?: 0,
                        tcStringData.core?.purposeLegInt
                    )
                )
            }

            // IABTCF_SpecialFeaturesOptIns
            this.sharedPreferencesWrapper?.let { wrapper ->
                wrapper.writeString(
                    wrapper.preferences,
                    IconMapper.IabTcfKey.IABTCF_SPECIAL_FEATURES_OPT_INS_KEY.value,
                    BitFieldEncoder.encode(
                        tcStringData.core?.specialFeatures?.lastOrNull() ?: 0,
                        tcStringData.core?.specialFeatures
                    )
                )
            }

            // IABTCF_PublisherRestrictions[purposeId]("_|:digit:")
            tcStringData.core?.restrictions?.forEach { restrictionEntry: PublisherRestrictionEntry ->
                this.sharedPreferencesWrapper?.also { wrapper ->
                    val chunk = StringBuilder()
                    // One character per vendor id from 1 up to the entry's last listed vendor: the
                    // restriction type where the vendor is listed, "_" elsewhere. For example,
                    // vendors [2, 4] with type 1 give "_1_1". An entry with no vendors writes an
                    // empty string.
                    val maxVendors = restrictionEntry.vendors?.lastOrNull() ?: 0
                    (0 until maxVendors).forEach { index ->
                        if (restrictionEntry.vendors!!.contains(index + 1))
                            chunk.append(restrictionEntry.restrictionType)
                        else
                            chunk.append("_")
                    }
                    // The key is the restrictions prefix followed by the purpose id, or by 0 when
                    // the id is null; purpose 3 gives the prefix plus "3".
                    wrapper.writeString(
                        wrapper.preferences,
                        IconMapper.IabTcfKey.IABTCF_PUBLISHER_RESTRICTIONS_KEY.value
                                + (restrictionEntry.purposeId ?: 0), chunk.toString()
                    )
                }
            }

            // IABTCF_PublisherConsent
            this.sharedPreferencesWrapper?.let { wrapper ->
                wrapper.writeString(
                    wrapper.preferences,
                    IconMapper.IabTcfKey.IABTCF_PUBLISHER_CONSENT_KEY.value,
                    BitFieldEncoder.encode(
                        tcStringData.publisherSegment?.consents?.lastOrNull() ?: 0,
                        tcStringData.publisherSegment?.consents
                    )
                )
            }

            // IABTCF_PublisherLegitimateInterests
            this.sharedPreferencesWrapper?.let { wrapper ->
                wrapper.writeString(
                    wrapper.preferences,
                    IconMapper.IabTcfKey.IABTCF_PUBLISHER_LEGITIMATE_INTERESTS_KEY.value,
                    BitFieldEncoder.encode(
                        tcStringData.publisherSegment?.legInts?.lastOrNull() ?: 0,
                        tcStringData.publisherSegment?.legInts
                    )
                )
            }

            // IABTCF_PublisherCustomPurposesConsents
            this.sharedPreferencesWrapper?.let { wrapper ->
                wrapper.writeString(
                    wrapper.preferences,
                    IconMapper.IabTcfKey.IABTCF_PUBLISHER_CUSTOM_PURPOSES_CONSENTS_KEY.value,
                    BitFieldEncoder.encode(
                        tcStringData.publisherSegment?.customConsents?.lastOrNull() ?: 0,
                        tcStringData.publisherSegment?.customConsents
                    )
                )
            }

            // IABTCF_PublisherCustomPurposesLegitimateInterests
            this.sharedPreferencesWrapper?.let { wrapper ->
                wrapper.writeString(
                    wrapper.preferences,
                    IconMapper.IabTcfKey.IABTCF_PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS_KEY.value,
                    BitFieldEncoder.encode(
                        tcStringData.publisherSegment?.customLegInts?.lastOrNull() ?: 0,
                        tcStringData.publisherSegment?.customLegInts
                    )
                )
            }
        }

        // Called only after both the cache and storage are updated, so listeners receive the new
        // string.
        notifyConsentUpdated(origin)
    }

    /**
     * With consentGiven false and no choices, every set comes from the deny defaults in
     * getTcStringData. Only leg-int ids (when the config flag is false) and V2 locked publisher
     * purposes can be non-empty.
     */
    internal suspend fun revokeConsent(origin: EventOrigin?) {
        storeConsent(
            tcStringData = getTcStringData(null, false),
            origin = origin
        )
    }

    /**
     * With null consentData, every set comes from the vendor list's accept defaults; otherwise the
     * given choices are pruned and shifted first.
     */
    internal suspend fun giveConsent(consentData: ConsentData?, origin: EventOrigin?) {
        storeConsent(
            tcStringData = getTcStringData(consentData, true),
            origin = origin
        )
    }

    /**
     * Assembles a new decoded record without storing it. The user's choices, when given, replace
     * the vendor-list defaults; header values, country, purpose one treatment and publisher
     * restrictions come from constants and configuration. When pruning applies, the caller's
     * consentData sets are modified in place by removeAll.
     */
    internal suspend fun getTcStringData(consentData: ConsentData?, consentGiven: Boolean): TcStringData {
        // Every filter and default reads this fallback list. Without it, the filters remove
        // nothing and the list-based defaults are empty.
        val vendorList = vendorListHolder?.fallbackVendorList

        val filteredConsentData: ConsentData? = if (consentData == null) {
            null
        } else {
            // Filtering out ids that are not listed in the vendor list
            // ----------------------------------
            val configuredVendors = configHolder?.configuration?.consentDataConfig?.vendors
            // Pruning against the vendor list runs only when configuration lists vendors.
            // Otherwise unlisted ids go straight to the range mapping below.
            if (!configuredVendors.isNullOrEmpty()) {
                // removeAll drops each id the filter reports as absent; vendor 7 is dropped when
                // the list holds only vendors 1 and 2.
                consentData.vendorsAllowed?.removeAll(VendorNotListedFilter(vendorList))
                consentData.vendorLegIntAllowed?.removeAll(VendorLegIntNotListedFilter(vendorList))
                consentData.purposesAllowed?.removeAll(PurposeNotListedFilter(vendorList))
                consentData.purposesLegIntAllowed?.removeAll(PurposeLegIntNotListedFilter(vendorList))
                consentData.specialFeaturesAllowed?.removeAll(SpecialFeatureNotListedFilter(vendorList))
            }

            // In TCF v2 mode the ids are offset by 12 (special features), 24 (purposes) and 10000 (vendors)
            val specialFeatures =
                if (isTcfV2) {
                    // In V2 mode, 13 becomes 1 and values of 12 or below are dropped; the other
                    // mode keeps 1 to 12 unchanged. The two modes therefore never accept the same
                    // raw id.
                    consentData.specialFeaturesAllowed?.filter { it > 12 }?.map { it - 12 }?.toMutableSet()
                } else {
                    consentData.specialFeaturesAllowed?.filter { it in 1..12 }?.toMutableSet()
                }

            val purposes =
                if (isTcfV2) {
                    // Raw purpose 27 becomes 3 in V2 mode and is dropped in the other mode; raw 3
                    // is kept only outside V2 mode.
                    consentData.purposesAllowed?.filter { it > 24 }?.map { it - 24 }?.toMutableSet()
                } else {
                    consentData.purposesAllowed?.filter { it in 1..24 }?.toMutableSet()
                }

            val purposesLegInt =
                if (isTcfV2) {
                    consentData.purposesLegIntAllowed?.filter { it > 24 }?.map { it - 24 }?.toMutableSet()
                } else {
                    consentData.purposesLegIntAllowed?.filter { it in 1..24 }?.toMutableSet()
                }

            val vendors =
                if (isTcfV2) {
                    // Vendor 10005 becomes 5 in V2 mode, while 10000 itself belongs to the other
                    // mode.
                    consentData.vendorsAllowed?.filter { it > 10000 }?.map { it - 10000 }?.toMutableSet()
                } else {
                    consentData.vendorsAllowed?.filter { it in 1..10000 }?.toMutableSet()
                }

            val vendorLegInt =
                if (isTcfV2) {
                    consentData.vendorLegIntAllowed?.filter { it > 10000 }?.map { it - 10000 }?.toMutableSet()
                } else {
                    consentData.vendorLegIntAllowed?.filter { it in 1..10000 }?.toMutableSet()
                }

            // Copied unchanged; the publisher segment below reads the flags from consentData
            // itself.
            val publisherTransparencyConsent = consentData.publisherTransparencyConsent

            // Null sets become empty, so once consentData is given, no default below is used, even
            // for a category the caller left null.
            ConsentData(
                specialFeatures ?: mutableSetOf(),
                purposes ?: mutableSetOf(),
                purposesLegInt ?: mutableSetOf(),
                vendors ?: mutableSetOf(),
                vendorLegInt ?: mutableSetOf(),
                publisherTransparencyConsent
            )
        }

        // Defaults taken from the vendor list
        // ----------------------------------
        val vendorListSpecialFeatures: Set<Int> = if (consentGiven) {
            (if (isTcfV2) {
                // The accept default is the union of every vendor's special features, shifted by
                // 12 in V2 mode. In the other mode, ids are taken as listed, with no range check.
                vendorList?.vendorsList?.flatMap { it.specialFeatures ?: emptyList() }
                    ?.filter { it > 12 }?.map { it - 12 }?.toMutableSet()
            } else {
                vendorList?.vendorsList?.flatMap { it.specialFeatures ?: emptyList() }?.toMutableSet()
                    ?: mutableSetOf()
            }) ?: mutableSetOf()
        } else {
            // On deny, no special features are opted in.
            mutableSetOf()
        }

        val vendorListPurposes: Set<Int> = if (consentGiven) {
            (if (isTcfV2) {
                vendorList?.vendorsList?.flatMap { it.purposes ?: emptyList() }
                    ?.filter { it > 24 }?.map { it - 24 }?.toMutableSet()
            } else {
                vendorList?.vendorsList?.flatMap { it.purposes ?: emptyList() }?.toMutableSet()
                    ?: mutableSetOf()
            }) ?: mutableSetOf()
        } else {
            mutableSetOf()
        }

        // Leg-int purposes are also taken from the list on deny when the config flag is explicitly
        // false. A null config or a null flag leaves them empty on deny.
        val vendorListPurposesLegInt: Set<Int> =
            if (consentGiven || configHolder?.configuration?.consentDataConfig?.handleLegIntOnAcceptAndDenyAll == false) {
                (if (isTcfV2) {
                    vendorList?.vendorsList?.flatMap { it.legIntPurposes ?: emptyList() }
                        ?.filter { it > 24 }?.map { it - 24 }?.toMutableSet()
                } else {
                    vendorList?.vendorsList?.flatMap { it.legIntPurposes ?: emptyList() }?.toMutableSet()
                        ?: mutableSetOf()
                }) ?: mutableSetOf()
            } else {
                mutableSetOf()
            }

        // The first call lists vendors with any consent purpose and the second those with any
        // leg-int purpose; collectVendorIds decides when each is empty.
        val vendorIds = collectVendorIds(consentGiven, false, vendorList)
        val vendorLegIntIds = collectVendorIds(consentGiven, true, vendorList)

        // 0 when no vendor list is available.
        val vendorListVersion = vendorList?.vendorListVersion ?: 0
        val consentLanguage = SdkState.getConsentLanguage()
        // An empty or missing country falls back to "AA", the same default that storeConsent
        // writes.
        val publisherCountryCode: String =
            if (configHolder?.configuration?.publisherCountry.isNullOrEmpty()) "AA"
            else configHolder?.configuration?.publisherCountry!!
        val purposeOneTreatment = configHolder?.configuration?.purposeOneTreatment ?: false
        // Written as configured, without checking against the vendor list.
        val publisherRestrictions: Set<PublisherRestrictionEntry?> =
            configHolder?.configuration?.consentDataConfig?.publisherRestrictions ?: HashSet()

        val builder = TcStringDataBuilder()
        // Previous decoded record, from init or the last storeConsent.
        val currentCore = tcStringData?.core
        // Keep the creation time of an already stored consent
        builder.consentRecordCreated = if (currentCore != null) {
            (currentCore as CoreSegmentImpl).bits.getInstantFromEpoch(6, 36)
        } else {
            // A first record, or one whose previous decode had no core, gets the current time as
            // its creation time.
            ConsentTimestamp.now()
        }
        builder.consentRecordLastUpdated = ConsentTimestamp.now()
        // These header values are set here and are not read from configuration.
        builder.cmpId = 3
        builder.cmpVersion = 1
        builder.consentScreenId = 1
        builder.consentLanguage = consentLanguage
        builder.vendorListVersion = vendorListVersion
        builder.tcfPolicyVersion = 2
        builder.isServiceSpecific = true
        builder.useNonStandardStacks = false
        // The casts require the set to be mutable at run time; the sets built in this method are
        // all created mutable.
        builder.specialFeaturesOptIn =
            (filteredConsentData?.specialFeaturesAllowed ?: vendorListSpecialFeatures) as MutableSet<Int>
        builder.purposesConsent =
            (filteredConsentData?.purposesAllowed ?: vendorListPurposes) as MutableSet<Int>
        builder.purposesLiTransparency =
            (filteredConsentData?.purposesLegIntAllowed ?: vendorListPurposesLegInt) as MutableSet<Int>
        builder.purposeOneTreatment = purposeOneTreatment
        builder.publisherCountryCode = publisherCountryCode
        // Sorting before toSet gives an ordered set, so vendors iterate in ascending order.
        builder.vendorsBitField = (filteredConsentData?.vendorsAllowed ?: vendorIds).sorted().toSet()
        builder.vendorLegIntsBitField = (filteredConsentData?.vendorLegIntAllowed ?: vendorLegIntIds).sorted().toSet()
        builder.pubRestrictions = publisherRestrictions

        // Publisher transparency and consent segment
        // ----------------------------------
        val publisher = configHolder?.configuration?.consentDataConfig?.publisher
        // The publisher segment is built only when configuration has a publisher whose enabled
        // flag is not false; a null flag counts as enabled. Otherwise the builder's segment is
        // left unset.
        val publisherTC: PublisherTC? = if (publisher != null && publisher.enabled != false) {
            if (consentGiven) {
                // With user choices, publisher consents are empty unless transparency consent is
                // explicitly given. Otherwise the method keeps the configured purposes that the
                // user allowed (all of them when consentData is null) within this mode's range,
                // then shifts them. In V2 mode, an allowed configured 26 becomes 2.
                val publisherConsents: Set<Int> =
                    if (consentData != null && consentData.publisherTransparencyConsent?.givenConsent != true) {
                        emptySet()
                    } else {
                        // The check against purposesAllowed uses raw ids after pruning, before any
                        // shift.
                        publisher.purposes
                            ?.filter {
                                (consentData?.purposesAllowed?.contains(it) ?: true)
                                        && (if (isTcfV2) it > 24 else it <= 24)
                            }
                            ?.map { if (it > 24) it - 24 else it }
                            ?.toSet() ?: emptySet()
                    }
                // Same rule for leg-int purposes, gated by the leg-int transparency flag and the
                // user's allowed leg-int purposes.
                val publisherLegInts: Set<Int> =
                    if (consentData != null && consentData.publisherTransparencyConsent?.givenLegIntConsent != true) {
                        emptySet()
                    } else {
                        publisher.legIntPurposes
                            ?.filter {
                                (consentData?.purposesLegIntAllowed?.contains(it) ?: true)
                                        && (if (isTcfV2) it > 24 else it <= 24)
                            }
                            ?.map { if (it > 24) it - 24 else it }
                            ?.toSet() ?: emptySet()
                    }
                // Locked purposes are added in V2 mode both on accept and on deny, so a V2 deny
                // can still carry locked ids.
                if (isTcfV2) {
                    applyLockedPurposes(PublisherTC(publisherConsents.toMutableSet(), publisherLegInts.toMutableSet(), 0, mutableSetOf(), mutableSetOf()))
                } else {
                    PublisherTC(publisherConsents.toMutableSet(), publisherLegInts.toMutableSet(), 0, mutableSetOf(), mutableSetOf())
                }
            } else if (isTcfV2) {
                applyLockedPurposes(PublisherTC(mutableSetOf(), mutableSetOf(), 0, mutableSetOf(), mutableSetOf()))
            } else {
                // The other mode stores an empty publisher segment on deny.
                PublisherTC(mutableSetOf(), mutableSetOf(), 0, mutableSetOf(), mutableSetOf())
            }
        } else null

        if (publisherTC != null) {
            builder.publisherTcSegment = publisherTC
        }
        // The result is stored only when a caller passes it to storeConsent.
        return builder.build()
    }

    /**
     * Logs the string and passes it to the listener in both modes. V2 mode also starts an audit
     * log upload without waiting for it, may resend the DAU log, and syncs storage. The sync
     * dereferences the wrapper with !!, so V2 mode needs a non-null wrapper here.
     */
    suspend fun notifyConsentUpdated(origin: EventOrigin?) {
        FeedHelper.logInfo(this, "Consent is updated: $tcString")
        if (!isTcfV2) {
            listener?.onMessage(tcString!!)
        } else {
            listener?.onMessage(tcString!!)
            // Upload the audit log in the background
            CoroutineScope(Dispatchers.IO).launch {
                // Launched in its own IO scope, so the upload is not cancelled with the caller and
                // its exceptions do not propagate to this method.
                AuditLogger(
                    null,
                    sharedPreferencesWrapper,
                    configHolder,
                    database,
                    vendorListHolder?.fallbackVendorList,
                    origin
                ).uploadLog(
                    LogUploader("https://mobile-logs.example/kinesis/streams/", null)
                )
            }
            // Runs on the caller's coroutine, before the sync.
            resendDauLog()
            ConsentSyncer.sync(sharedPreferencesWrapper!!)
        }
    }

    /**
     * Sends only when SdkState reports that a resend is due.
     */
    suspend fun resendDauLog() {
        if (SdkState.shouldResendDauLog()) {
            SdkState.sendDauLog()
        }
    }

    // Adds the publisher's locked purposes to the given publisher segment
    fun applyLockedPurposes(consentData: PublisherTC): PublisherTC {
        // Locked consents are the configured consent purposes that also appear in lockedPurposes,
        // shifted down by 24 when above it. Purposes [25, 27] with locked [27] add 3. An empty or
        // missing locked list adds nothing.
        val lockedConsents: Set<Int> = if (!configHolder?.configuration?.consentDataConfig?.publisher?.lockedPurposes.isNullOrEmpty()) {
            configHolder?.configuration?.consentDataConfig?.publisher?.purposes
                ?.filter {
                    configHolder.configuration?.consentDataConfig?.publisher?.lockedPurposes?.contains(it) == true
                }
                ?.map { if (it > 24) it - 24 else it }
                ?.toSet() ?: emptySet()
        } else emptySet()
        // Same selection for leg-int purposes, matched against the same locked list.
        val lockedLegIntConsents: Set<Int> = if (!configHolder?.configuration?.consentDataConfig?.publisher?.lockedPurposes.isNullOrEmpty()) {
            configHolder?.configuration?.consentDataConfig?.publisher?.legIntPurposes
                ?.filter {
                    configHolder.configuration?.consentDataConfig?.publisher?.lockedPurposes?.contains(it) == true
                }
                ?.map { if (it > 24) it - 24 else it }
                ?.toSet() ?: emptySet()
        } else emptySet()
        // Returns a new segment. The union keeps ids already present, and the remaining fields are
        // reset to 0 and empty sets whatever the input held.
        return PublisherTC(
            consentData.pubPurposes.union(lockedConsents).toMutableSet(),
            consentData.pubPurposesLI.union(lockedLegIntConsents).toMutableSet(),
            0,
            mutableSetOf(),
            mutableSetOf()
        )
    }

    /**
     * consentDisclosed alone enables the vendor list; legIntDisclosed enables it only when the
     * config flag is explicitly false. legIntDisclosed also chooses which purpose list a vendor
     * must have non-empty. In V2 mode, ids above 10000 are shifted down; otherwise ids up to 10000
     * are kept, so 10003 gives 3 only in V2 mode.
     */
    fun collectVendorIds(
        consentDisclosed: Boolean,
        legIntDisclosed: Boolean,
        vendorList: VendorList?
    ): Set<Int> {
        return if (
            consentDisclosed
            || (legIntDisclosed && configHolder?.configuration?.consentDataConfig?.handleLegIntOnAcceptAndDenyAll == false)
        ) {
            vendorList?.vendorsList?.filter {
                if (legIntDisclosed) !it.legIntPurposes.isNullOrEmpty()
                else !it.purposes.isNullOrEmpty()
            }?.map { it.id }
                ?.let {
                    if (isTcfV2) it.filter { it > 10000 }.map { it.minus(10000) }.toSet()
                    else it.filter { it <= 10000 }.toSet()
                } ?: emptySet()
        } else emptySet()
    }
}

// Names of the decoded TC string's segments and id sets as this class reads them.
private val TcStringData.core: CoreSegmentImpl? get() = coreSegment as? CoreSegmentImpl
/**
 * Optional segments are nullable, and storeConsent skips any that are null.
 */
private val TcStringData.disclosedSegment get() = disclosedVendors
private val TcStringData.freeSegment get() = allowedVendors
private val TcStringData.publisherSegment get() = publisherTc
/**
 * Sorted so that lastOrNull in storeConsent yields the highest id, which it passes to
 * BitFieldEncoder.
 */
private val CoreSegmentImpl.vendorConsents: List<Int> get() = getCustomPurposes().sorted()
private val CoreSegmentImpl.vendorLegInt: List<Int> get() = getPublisherRestrictionIds().sorted()
private val CoreSegmentImpl.purposeConsents: List<Int> get() = getPubPurposesConsents().sorted()
private val CoreSegmentImpl.purposeLegInt: List<Int> get() = getPubPurposesLegitimateInterests().sorted()
private val CoreSegmentImpl.specialFeatures: List<Int> get() = getSpecialFeatureConsents().sorted()
/**
 * Restriction entries are read as a set, in no guaranteed order.
 */
private val CoreSegmentImpl.restrictions: Set<PublisherRestrictionEntry> get() = getPublisherRestrictionEntries()
/**
 * Publisher segment lists, sorted for the same lastOrNull use.
 */
private val ConsentBits.consents: List<Int> get() = getPurposeIds().sorted()
private val ConsentBits.legInts: List<Int> get() = getLegIntPurposeIds().sorted()
private val ConsentBits.customConsents: List<Int> get() = getCustomPurposeIds().sorted()
private val ConsentBits.customLegInts: List<Int> get() = getCustomLegIntPurposeIds().sorted()
