/*
 * Reads consent fields from a bit string at fixed offsets through a BitReader. It turns
 * fixed-width bitfields into one-based id sets and decodes a six-bit-encoded country code. It also
 * reads variable sections whose position depends on earlier sections. The 16-bit value at bit 213
 * and the flag at bit 229 decide how the section at bit 230 is encoded and how wide it is.
 * getPublisherRestrictionOffset turns this into the start of the next section, which the
 * restriction methods read. No method stores state; every call re-reads the bits, so the methods
 * can be called in any order.
 */
package tcstring.publisher

import app.consent3.BitReader
import app.consent.util.boundedVendorCount
import app.consent.util.readVendorSet
import app.consent.util.toRanges
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry
import java.util.Locale

class TcSegmentParser(val bits: BitReader) : SegmentParser {
    /**
     * Bits 152 to 175 map to ids 1 to 24. For example, bit 152 set gives 1 and bit 175 set gives
     * 24, and a field with no bits set returns an empty set.
     */
    fun getPubPurposesConsents(): Set<Int> {
        val start = 152
        val end = 176
        val result = hashSetOf<Int>()
        for (i in start until end) {
            if (bits.isSet(i)) {
                result.add(i - start + 1)
            }
        }
        return result
    }
    /**
     * Uses the same one-based mapping over bits 176 to 199, so bit 180 set yields id 5.
     */
    fun getPubPurposesLegitimateInterests(): Set<Int> {
        val start = 176
        val end = 200
        val result = hashSetOf<Int>()
        for (i in start until end) {
            if (bits.isSet(i)) {
                result.add(i - start + 1)
            }
        }
        return result
    }
    /**
     * Bit 229 chooses the encoding. When it is set, readVendorSet decodes ids starting at bit 230.
     * Otherwise the 16-bit value at bit 213 is the field width, and bit 230+k maps to id k+1. For
     * example, a width of 3 with bits 230 and 232 set gives {1, 3}.
     */
    fun getCustomPurposes(): Set<Int> {
        val offset: Int
        val isRangeEncoded = bits.isSet(229)
        val result = if (isRangeEncoded) {
            readVendorSet(230, bits)
        } else {
            offset = 230
            val result = hashSetOf<Int>()
            val maxId = offset + bits.readBits(213, 16)
            for (i in offset until maxId) {
                if (bits.isSet(i)) {
                    result.add(i - offset + 1)
                }
            }
            result
        }
        return result
    }
    /**
     * Twelve bits starting at bit 140 map to ids 1 to 12, so bit 151 set gives id 12.
     */
    fun getSpecialFeatureConsents(): Set<Int> {
        val start = 140
        val end = 152
        val result = hashSetOf<Int>()
        for (i in start until end) {
            if (bits.isSet(i)) {
                result.add(i - start + 1)
            }
        }
        return result
    }
    /**
     * getSixBitString decodes the 12 bits starting at bit 201, and the result is upper-cased with
     * the default locale.
     */
    fun getPublisherCountryCode(): String {
        val start = 201
        val length = 12
        val rawResult = bits.getSixBitString(start, length)
        return rawResult.uppercase(Locale.getDefault())
    }
    /**
     * Uses the same two encodings as getCustomPurposes, moved to the section that starts at
     * getPublisherRestrictionOffset(). The 16-bit width comes first, the flag is at +16, and the
     * ids start at +17. For example, with an offset of 280 and a width of 4, bits 297 to 300 map
     * to ids 1 to 4.
     */
    fun getPublisherRestrictionIds(): Set<Int> {
        val vendorsIdsOffset: Int
        val isRangeEncoded = bits.isSet(getPublisherRestrictionOffset() + 16)
        val result = if (isRangeEncoded) {
            readVendorSet(getPublisherRestrictionOffset() + 16 + 1, bits)
        } else {
            vendorsIdsOffset = getPublisherRestrictionOffset() + 16 + 1
            val result = hashSetOf<Int>()
            val maxId = vendorsIdsOffset + bits.readBits(getPublisherRestrictionOffset(), 16)
            for (i in vendorsIdsOffset until maxId) {
                if (bits.isSet(i)) {
                    result.add(i - vendorsIdsOffset + 1)
                }
            }
            result
        }
        return result
    }
    fun getPublisherRestrictionEntries(): Set<PublisherRestrictionEntry> {
        var offset: Int
        val result = hashSetOf<PublisherRestrictionEntry>()

        // The width of the preceding section decides where the restriction list starts. In
        // bitfield form it is the 16-bit value; in range form it is boundedVendorCount of the
        // decoded ids and their ranges.
        val isRangeEncoded = bits.isSet(getPublisherRestrictionOffset() + 16)
        val pubRestrictionEntries = if (isRangeEncoded) {
            getPublisherRestrictionIds().let { boundedVendorCount(it, toRanges(it)) }
        } else {
            bits.readBits(getPublisherRestrictionOffset(), 16)
        }
        // Skips the 16-bit width, the flag bit and the section body. For example, a start of 280
        // with a width of 4 puts the 12-bit restriction count at bit 301.
        offset = getPublisherRestrictionOffset() + 16 + 1 + pubRestrictionEntries

        // And process each entry
        val numPubRestrictions = bits.readBits(offset, 12)
        offset += 12
        // A count of 0 gives an empty range, so no restrictions are read and the returned set is
        // empty.
        for (i in 1..numPubRestrictions) {
            // Each restriction is 6 bits of purpose, 2 bits of type and 12 bits of entry count,
            // followed by its entries. offset advances by exactly each read width, so the next
            // restriction starts right after this one.
            val purposeId = bits.readBits(offset, 6)
            offset += 6
            val restrictionType = bits.readBits(offset, 2)
            offset += 2
            val numEntries = bits.readBits(offset, 12)
            offset += 12
            val vendorsIds = linkedSetOf<Int>()
            for (j in 1..numEntries) {
                // One entry is either a range or a single vendor Id
                val isRange = bits.isSet(offset++)
                val startVendorId = bits.readBits(offset, 16)
                offset += 16
                if (isRange) {
                    val endVendorId = bits.readBits(offset, 16)
                    offset += 16
                    // A reversed range such as 9 to 5 still uses up both 16-bit fields but adds no
                    // vendors. linkedSetOf drops repeated ids across entries and keeps them in
                    // first-seen order.
                    if (startVendorId <= endVendorId) {
                        for (vendorId in startVendorId..endVendorId) {
                            vendorsIds.add(vendorId)
                        }
                    }
                } else {
                    vendorsIds.add(startVendorId)
                }
            }
            result.add(
                PublisherRestrictionEntry(
                    purposeId, restrictionType, vendorsIds
                )
            )
        }
        return result
    }
    /**
     * Recomputed from the bits on every call, and custom purposes are decoded again when bit 229
     * is set. For example, with a bitfield width of 50 at bit 213, the next section starts at bit
     * 280.
     */
    fun getPublisherRestrictionOffset(): Int {
        val numCustomPurposes: Int
        val isRangeEncoded = bits.isSet(229)
        numCustomPurposes = if (isRangeEncoded) {
            getCustomPurposes().let { boundedVendorCount(it, toRanges(it)) }
        } else {
            bits.readBits(213, 16)
        }
        return 230 + numCustomPurposes
    }
}
