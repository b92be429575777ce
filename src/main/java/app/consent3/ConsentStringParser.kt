/*
 * Decodes a dot-separated consent string into a ConsentString. Each segment is Base64-decoded with
 * URL-safe, unpadded flags and classified by its first 3 bits. Its decoded size is then checked
 * against an expected length rounded up to whole bytes, and it is wrapped in the matching reader.
 * The first segment must be the core segment. Later vendor flag sets are sorted into disclosed or
 * allowed vendors by their type bits, and a publisher segment fills publisherTc.
 */
package app.consent3

import android.util.Base64
import app.bits.flags.FlagSetReader
import tcstring.publisher.TcSegmentParser
import consent.model.ConsentBits
import app.consent.util.publisherRestrictionsSize
import app.consent.util.toRanges
import app.consent.util.boundedVendorCount as vendorSectionSize
import com.selmemex.mobilesdk.common.DisplayMode

internal class ConsentStringParser {
    /**
     * Declared so that Java callers see the exception; the checks in decode throw
     * IllegalArgumentException.
     */
    @Throws(IllegalArgumentException::class)
    fun decode(tcString: String): ConsentString {
        if (tcString.isEmpty()) {
            throw IllegalArgumentException("Null or empty consent string passed as an argument")
        } else {
            // At most four segments are accepted.
            val tcSegments = tcString.split(".")
            if (tcSegments.size > 4) {
                throw IllegalArgumentException("Consent string is not valid!")
            }
            var coreSegment: TcSegmentParser? = null
            var allowedVendors: FlagSetReader? = null
            var disclosedVendors: FlagSetReader? = null
            var publisherTc: ConsentBits? = null

            tcSegments.forEachIndexed { index, segment ->
                val decodedConsentBytes: ByteArray = Base64.decode(segment, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

                // An empty decoded segment, such as one produced by two adjacent dots, is rejected
                // before any bits are read.
                if (decodedConsentBytes.isEmpty()) {
                    throw IllegalArgumentException("Consent string decoding error. Null or empty consent bytes passed as an argument.")
                }

                val bitReader = BitReader(decodedConsentBytes)
                // Segment type: 0 is the core segment, 1 and 2 are vendor flag sets, and any other
                // value is treated as a publisher segment.
                val input = bitReader.readBits(0, 3)
                var expectedLength = -1
                try {
                    expectedLength = when (input) {
                        // Each branch computes the segment's bit length and rounds it up to a
                        // multiple of 8; for example, 33 bits becomes 40.
                        0 -> calculateCoreBits(bitReader)
                        1, 2 -> {
                            val flagSetReader = FlagSetReader(bitReader)
                            val vendors = flagSetReader.readSelected()
                            val vendorNumbers = toRanges(vendors)
                            // 20 header bits plus the vendor section.
                            val bits = vendorSectionSize(vendors, vendorNumbers) + 20
                            bits + if (bits % 8 == 0) 0 else 8 - bits % 8
                        }
                        else -> {
                            val publisherSegment = ConsentBits(bitReader)
                            // Same 57 + 2n layout that the builder writes.
                            val bits = publisherSegment.getNumCustomPurposes() * 2 + 57
                            bits + if (bits % 8 == 0) 0 else 8 - bits % 8
                        }
                    }
                } catch (e: IndexOutOfBoundsException) {
                    // a truncated segment keeps expectedLength at -1 and fails the length check below
                }

                // The string holds one character per bit, so its length is bytes.size * 8. The
                // check therefore requires the decoded byte count times 8 to equal the padded
                // expected length; for example, a 40-bit expectation needs exactly 5 bytes.
                val stringBuilder = StringBuilder()
                for (byteToBeRead in 0 until bitReader.bytes.size.times(Byte.SIZE_BITS)) {
                    stringBuilder.append(if (bitReader.getBit(byteToBeRead)) "1" else "0")
                }
                if (stringBuilder.toString().length != expectedLength) {
                    throw IllegalArgumentException("Consent string is not valid!")
                }

                val decodedSegment = when (input) {
                    0 -> {
                        // Core segments must carry version 2 in their first 6 bits.
                        if (bitReader.readBits(0, 6) != 2) {
                            throw IllegalArgumentException("Consent string version not valid!")
                        } else TcSegmentParser(bitReader)
                    }
                    1, 2 -> FlagSetReader(bitReader)
                    else -> ConsentBits(bitReader)
                }

                // Position decides the core segment: the first segment is cast, and if it has any
                // other type the cast fails with ClassCastException.
                if (index == 0) {
                    coreSegment = decodedSegment as TcSegmentParser
                } else if (decodedSegment is FlagSetReader) {
                    // Type bits equal to DISCLOSED_VENDORS's ordinal select disclosed vendors; any
                    // other flag-set type goes to allowed vendors. A repeated type replaces the
                    // earlier segment.
                    val disclosedTypeBits: Int = decodedSegment.bits.readBits(0, 3)
                    if (disclosedTypeBits == DisplayMode.DISCLOSED_VENDORS.ordinal) {
                        disclosedVendors = decodedSegment
                    } else allowedVendors = decodedSegment
                } else if (decodedSegment is ConsentBits) {
                    publisherTc = decodedSegment
                }
            }

            // coreSegment is non-null here, because split always yields at least one segment and
            // index 0 either sets it or throws.
            return ConsentString(
                coreSegment!!,
                allowedVendors,
                disclosedVendors,
                publisherTc
            )
        }
    }

    /**
     * Adds the parsed section sizes to 247 fixed bits and pads the sum to a whole byte. For
     * example, 283 bits leaves 283 % 8 = 3, so 5 padding bits are added for 288 in total.
     */
    fun calculateCoreBits(consentBits: BitReader): Int {
        val coreSegment = TcSegmentParser(consentBits)
        val customPurposes: Set<Int> = coreSegment.getCustomPurposes()
        val publisherRestrictions: Set<Int> = coreSegment.getPublisherRestrictionIds()
        val customPurposeNumbers = toRanges(customPurposes)
        val publisherRestrictionNumbers = toRanges(publisherRestrictions)

        val bits = vendorSectionSize(customPurposes, customPurposeNumbers) + 230 + 16 + 1 +
                vendorSectionSize(publisherRestrictions, publisherRestrictionNumbers) +
                publisherRestrictionsSize(coreSegment.getPublisherRestrictionEntries())

        return bits + if (bits % 8 != 0) 8 - bits % 8 else 0
    }
}
