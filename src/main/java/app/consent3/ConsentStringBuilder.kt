/*
 * Assembles a consent string's core segment, and optionally a publisher segment, from values set
 * one by one on a mutable builder. Callers must set every field except publisherTcSegment before
 * calling build(). build() checks the fields in a fixed order and throws SdkStateException naming
 * the first one that is missing. It then sizes a byte buffer and writes the fixed-width fields at
 * fixed bit offsets. After that it writes the variable vendor, legitimate-interest and restriction
 * sections, passing the next free bit index from one range or bitfield helper to the next.
 */
package app.consent3

import tcstring.publisher.TcSegmentParser
import consent.model.ConsentBits
import consent.model.PublisherTCEntry
import app.consent.util.LongHolder
import app.consent.util.firstVendorDiffers as encodingType
import app.consent.util.publisherRestrictionsSize
import app.consent.util.toRanges
import app.consent.util.boundedVendorCount as vendorSectionSize
import app.consent.util.writeRanges
import app.consent.util.writeVendorBits
import com.selmemex.mobilesdk.common.DisplayMode
import com.selmemex.mobilesdk.common.SdkStateException
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry

internal class ConsentStringBuilder {
    /**
     * Written into the first 6 bits; the parser rejects any core segment whose version field is
     * not 2.
     */
    private val version: Int = 2

    /**
     * Timestamps held in LongHolder and written as 36-bit fields at bits 6 and 42; both must be
     * assigned before build().
     */
    lateinit var consentRecordCreated: LongHolder
    lateinit var consentRecordLastUpdated: LongHolder

    var cmpId: Int? = null
    var cmpVersion: Int? = null

    var consentScreenId: Int? = null
    /**
     * Written as a 12-bit field at bit 108; because it is lateinit, build() checks isInitialized
     * rather than null.
     */
    lateinit var consentLanguage: String

    var vendorListVersion: Int? = null
    var tcfPolicyVersion: Int? = null

    var isServiceSpecific: Boolean? = null
    var useNonStandardStacks: Boolean? = null

    /**
     * In these id sets, id n maps to bit n-1 of its block, and ids outside the block's range are
     * not written.
     */
    var specialFeaturesOptIn: Set<Int>? = null
    var purposesConsent: Set<Int>? = null
    var purposesLiTransparency: Set<Int>? = null

    var purposeOneTreatment: Boolean? = null

    var publisherCountryCode: String? = null

    /**
     * Vendor ids with consent and with legitimate interest; each set's maximum becomes its 16-bit
     * max vendor id, and an empty set gives 0.
     */
    var vendorsBitField: Set<Int>? = null
    var vendorLegIntsBitField: Set<Int>? = null

    /**
     * Each entry becomes a 6-bit purpose id, a 2-bit restriction type and its vendor ranges; a
     * null entry is written as zeros with no vendors.
     */
    var pubRestrictions: Set<PublisherRestrictionEntry?>? = null

    /**
     * Optional; when it is null, build() emits no publisher segment.
     */
    var publisherTcSegment: PublisherTCEntry? = null


    fun build(): ConsentString {
        if (!::consentRecordCreated.isInitialized) throw SdkStateException("ConsentRecordCreated is not initialized!")
        if (!::consentRecordLastUpdated.isInitialized) throw SdkStateException("ConsentRecordLastUpdated is not initialized!")
        if (!::consentLanguage.isInitialized) throw SdkStateException("ConsentLanguage is not initialized!")
        if (cmpId == null) throw SdkStateException("cmpID is not initialized!")
        if (cmpVersion == null) throw SdkStateException("cmpVersion is not initialized!")
        if (consentScreenId == null) throw SdkStateException("consentScreenID is not initialized!")
        if (vendorListVersion == null) throw SdkStateException("vendorListVersion is not initialized!")
        if (tcfPolicyVersion == null) throw SdkStateException("tcfPolicyVersion is not initialized!")
        if (useNonStandardStacks == null) throw SdkStateException("useNonStandardStacks is not initialized!")
        if (specialFeaturesOptIn == null) throw SdkStateException("specialFeaturesOptIn is not initialized!")
        if (purposesConsent == null) throw SdkStateException("purposesConsent is not initialized!")
        if (purposesLiTransparency == null) throw SdkStateException("purposesLITransparency is not initialized!")
        if (isServiceSpecific == null) throw SdkStateException("isServiceSpecific is not initialized!")
        if (purposeOneTreatment == null) throw SdkStateException("purposeOneTreatment is not initialized!")
        if (publisherCountryCode == null) throw SdkStateException("publisherCountryCode is not initialized!")
        if (vendorsBitField == null) throw SdkStateException("vendorsBitField is not initialized!")
        if (vendorLegIntsBitField == null) throw SdkStateException("vendorLegIntsBitField is not initialized!")
        if (pubRestrictions == null) throw SdkStateException("pubRestrictions is not initialized!")

        // Ranges and section sizes are computed once and reused, both for the buffer length and
        // for choosing each encoding below.
        val currentVendorRanges = toRanges(vendorsBitField!!)
        val currentLITVendorRanges = toRanges(vendorLegIntsBitField!!)
        val vendorsSize = vendorSectionSize(vendorsBitField!!, currentVendorRanges)
        val vendorsLITSize = vendorSectionSize(vendorLegIntsBitField!!, currentLITVendorRanges)

        // 230 fixed bits before the vendor section, then the LI max vendor id (16) and its encoding bit (1)
        val coreBitsLength = vendorsSize + 230 + 16 + 1 + vendorsLITSize + publisherRestrictionsSize(pubRestrictions)

        // Rounds the bit count up to whole bytes. For example, vendor sections of 10 bits each and
        // 12 restriction bits give 10+230+17+10+12 = 279 bits, and (279+7)/8 = 35 bytes.
        val latestCoreBits = BitReader(
            ByteArray(
                (coreBitsLength + 7)
                    .floorDiv(8)
            )
        ).apply {
            write(0, 6, version)

            write(6, 36, consentRecordCreated)
            write(42, 36, consentRecordLastUpdated)

            write(78, 12, cmpId!!)

            write(90, 12, cmpVersion!!)

            write(102, 6, consentScreenId!!)

            write(108, 12, consentLanguage)

            write(120, 12, vendorListVersion!!)

            write(132, 6, tcfPolicyVersion!!)

            // Bits 138 and 139 are single flags, set or cleared from the required booleans.
            if (isServiceSpecific!!) setBit(138)
            else clearBit(138)

            if (useNonStandardStacks!!)
                setBit(139)
            else clearBit(139)

            // special features opt in
            for (index in 0 until 12) {
                val bitIndex = 140 + index
                // Special feature id index+1 maps to bit 140+index, so id 1 is bit 140 and id 12
                // is bit 151.
                val isPurposeIdInSet = index.inc() in specialFeaturesOptIn!!
                if (isPurposeIdInSet) setBit(bitIndex) else clearBit(bitIndex)
            }

            // purposes consent
            for (index in 0 until 24) {
                val bitIndex = 152 + index
                // Purpose ids 1..24 map to bits 152..175; for example, purpose 3 sets bit 154.
                val isPurposeIdInSet = index.inc() in purposesConsent!!
                if (isPurposeIdInSet) setBit(bitIndex) else clearBit(bitIndex)
            }

            // purposes legitimate interest transparency
            for (index in 0 until 24) {
                val bitIndex = 176 + index
                // Same mapping, shifted to bits 176..199.
                val isPurposeIdInSet = index.inc() in purposesLiTransparency!!

                if (isPurposeIdInSet) setBit(bitIndex)
                else clearBit(bitIndex)
            }

            // Bit 200 is the last single flag before the 12-bit publisher country code at bits
            // 201..212.
            if (purposeOneTreatment!!)
                setBit(200)
            else clearBit(200)

            write(201, 12, publisherCountryCode)
        }

        // The vendor section header starts at bit 213 with a 16-bit max vendor id, followed by the
        // encoding bit at 229.
        val maxVendorId = vendorsBitField?.maxOrNull() ?: 0

        latestCoreBits.write(213, 16, maxVendorId)
        var nextStartBit: Int
        // A result of 1 selects range encoding and sets bit 229; any other result selects a plain
        // bitfield. Both writers return the first bit after what they wrote, which positions the
        // next section.
        val vendorEncodingType = encodingType(vendorsBitField!!, vendorsSize)

        if (vendorEncodingType == 1) {
            latestCoreBits.setBit(229)
            nextStartBit = writeRanges(latestCoreBits, 230, currentVendorRanges)
        }
        else {
            latestCoreBits.clearBit(229)
            nextStartBit = writeVendorBits(latestCoreBits, 230, vendorsBitField!!)
        }

        // The legitimate-interest section starts wherever the vendor section ended, so its offsets
        // are known only at run time.
        val maxVendorLITId = vendorLegIntsBitField?.maxOrNull() ?: 0
        latestCoreBits.write(nextStartBit, 16, maxVendorLITId)

        nextStartBit += 16
        val vendorLITEncodingType = encodingType(vendorLegIntsBitField!!, vendorsLITSize)

        // The encoding bit sits at nextStartBit and the data starts one bit later, hence
        // nextStartBit.inc().
        if (vendorLITEncodingType == 1) {
            latestCoreBits.setBit(nextStartBit)
            nextStartBit = writeRanges(latestCoreBits, nextStartBit.inc(), currentLITVendorRanges)

        }
        else {
            latestCoreBits.clearBit(nextStartBit)
            nextStartBit = writeVendorBits(latestCoreBits, nextStartBit.inc(), vendorLegIntsBitField!!)
        }

        // A 12-bit count of restrictions, followed by each restriction's entry.
        latestCoreBits.write(nextStartBit, 12, pubRestrictions?.size ?: 0)

        nextStartBit += 12
        pubRestrictions?.forEach { restriction ->
            latestCoreBits.write(
                nextStartBit, 6,
                restriction?.purposeId ?: 0
            )
            nextStartBit += 6
            latestCoreBits.write(
                nextStartBit, 2,
                restriction?.restrictionType ?: 0
            )
            nextStartBit += 2
            // Null vendor ids are dropped and duplicates collapse before the ids are converted to
            // ranges.
            val vendors = restriction?.vendors?.filterNotNull()?.toSet() ?: emptySet()

            // Restriction vendors are always range-encoded, never written as a bitfield.
            nextStartBit = writeRanges(latestCoreBits, nextStartBit, toRanges(vendors))
        }

        val coreSegment = TcSegmentParser(latestCoreBits)

        val publisherSegment =
            publisherTcSegment?.let {
                // The segment has 57 fixed bits (3 type, 24 consent, 24 LI, 6 count) plus two bits
                // per custom purpose. For example, 3 custom purposes give 63 bits, which fit in
                // one 8-byte buffer.
                val pubBitsLength = it.numOfCustomPurposes * 2 + 57
                val latestPubBits = BitReader(
                    ByteArray(
                        (pubBitsLength + 7).floorDiv(8)
                    )
                ).apply {
                    // The segment type goes in the first 3 bits, which is how the parser tells a
                    // publisher segment from core and vendor segments.
                    write(0, 3, DisplayMode.PUBLISHER_TC.ordinal)

                    // publisher purposes consent
                    if (it.pubPurposes != null) {
                        for (index in 0 until 24) {
                            val bitIndex = 3 + index
                            // Publisher purpose id n maps to bit 2+n; when pubPurposes is null,
                            // this block is skipped and bits 3..26 are not written.
                            val isPurposeIdInSet = index.inc() in it.pubPurposes!!
                            if (isPurposeIdInSet) setBit(bitIndex) else clearBit(bitIndex)
                        }
                    }

                    // publisher purposes legitimate interest
                    if (it.pubPurposesLI != null) {
                        for (index in 0 until 24) {
                            val bitIndex = 27 + index
                            // Publisher LI purposes use bits 27..50 with the same id-to-bit
                            // mapping.
                            val isPurposeIdInSet = index.inc() in it.pubPurposesLI!!
                            if (isPurposeIdInSet) setBit(bitIndex) else clearBit(bitIndex)
                        }
                    }

                    // This is a 6-bit field, so the count must fit in 0..63.
                    write(51, 6, it.numOfCustomPurposes)

                    // Custom purpose consent bits start at 57, one for each custom purpose id from
                    // 1 to numOfCustomPurposes. bitIndex is shared with the LI loop below, which
                    // continues from wherever it stands.
                    var bitIndex = 57
                    if (it.pubCustomPurposes != null) {
                        repeat(it.numOfCustomPurposes) { index ->
                            if (index.inc() in it.pubCustomPurposes!!) {
                                setBit(bitIndex)
                            } else {
                                clearBit(bitIndex)
                            }
                            bitIndex++
                        }
                    }

                    if (it.pubCustomPurposesLI != null) {
                        repeat(it.numOfCustomPurposes) { index ->
                            if (index.inc() in it.pubCustomPurposesLI!!) {
                                setBit(bitIndex)
                            } else {
                                clearBit(bitIndex)
                            }
                            bitIndex++
                        }
                    }
                }
                // Wrapped as ConsentBits, the same type the parser produces for publisher
                // segments.
                ConsentBits(latestPubBits)

            }

        // Only the core and publisher segments are produced; both vendor flag sets are left null.
        return ConsentString(coreSegment, null, null, publisherSegment)
    }

}
