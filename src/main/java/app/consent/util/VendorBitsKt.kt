package app.consent.util

import app.consent3.BitReader
import app.bits.codec.FieldCodec
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry

/**
 * Writes one bit per vendor id from 1 up to the highest id, starting at [offset].
 * Returns the offset after the written bits.
 */
fun writeVendorBits(bits: BitReader, offset: Int, vendorsBitField: Set<Int>): Int {
    // An empty set gives maxId 0, so nothing is written and the offset is returned unchanged.
    val maxId = vendorsBitField.maxOrNull() ?: 0
    // Vendor id n goes to bit offset + n - 1. For example, {1, 3} at offset 10 sets bit 10, clears
    // 11, sets 12 and returns 13.
    for (bitIndex in 0 until maxId) {
        val inSet = vendorsBitField.contains(bitIndex + 1)
        val position = offset + bitIndex
        if (inSet) bits.setBit(position) else bits.clearBit(position)
    }
    return offset + (vendorsBitField.maxOrNull() ?: 0)
}

/**
 * Writes a 12-bit range count followed by every range. Returns the offset after the last range.
 */
fun writeRanges(bits: BitReader, offset: Int, ranges: List<FieldCodec>): Int {
    var cursor = offset
    // The count is the number of ranges, not vendors. Each range's write returns the cursor after
    // its own bits.
    bits.writeInt(cursor, 12, ranges.size)
    cursor += 12
    for (range in ranges) {
        cursor = range.write(bits, cursor)
    }
    return cursor
}

/**
 * Picks the shorter length: one bit per id up to the highest, or the range encoding including its
 * 12-bit count.
 */
fun boundedVendorCount(vendorBits: Set<Int>, vendorRanges: List<FieldCodec>): Int {
    val bitCount = vendorBits.maxOrNull() ?: 0
    val ranged = rangesSize(vendorRanges)
    return if (bitCount > ranged) ranged else bitCount
}

/**
 * Ids are 1-based, so for length 4 and {2, 4} this gives "0101". set is only dereferenced when
 * length is above 0.
 */
fun bitString(length: Int, set: Set<Int>?): String {
    val bits = StringBuilder()
    var n = 0
    while (n < length) {
        bits.append(if (set!!.contains(++n)) "1" else "0")
    }
    return bits.toString()
}

/**
 * Bit size of the publisher restrictions: a 12-bit count, plus 8 bits and the vendor ranges per entry.
 */
fun publisherRestrictionsSize(set: Set<PublisherRestrictionEntry?>?): Int {
    var totalSize = 12
    // A null set gives 12 bits. A null entry still adds 8 + 12 = 20 bits.
    set?.forEach { entry ->
        val vendors = entry?.vendors ?: emptySet()
        totalSize += 8 + rangesSize(toRanges(vendors))
    }
    return totalSize
}

/**
 * Bit size of a range list: a 12-bit count plus the size of every range.
 */
fun rangesSize(list: List<FieldCodec>): Int {
    var totalSize = 12
    list.forEach { codec ->
        totalSize += codec.bitLength()
    }
    return totalSize
}
