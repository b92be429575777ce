package app.consent.util

import app.consent3.BitReader
import app.bits.codec.FieldCodec
import app.bits.codec.PairFieldCodec
import app.bits.codec.SingleFieldCodec

/**
 * Converts a set of vendor ID integers into a list of [FieldCodec] codes
 * represented as ranges or singular values.
 * The method sorts input integers in ascending order, creates ranges as pairs of vendor IDs where
 * the vendor IDs are consecutive, and singular codes for single vendor IDs
 * @param vendorIds The set of integer vendor IDs
 */
fun toRanges(vendorIds: Set<Int>): List<FieldCodec> {
    val sortedIds = vendorIds.sorted()
    var startIndex = 0
    val ranges = mutableListOf<FieldCodec>()
    // An empty set returns an empty list.
    if (sortedIds.isNotEmpty()) {
        for (i in 1..<sortedIds.size) {
            // A gap closes the current run. For example, {1,2,3,7,9} gives Pair(1,3), Single(7)
            // and Single(9).
            if (sortedIds[i - 1] + 1 != sortedIds[i]) {
                ranges.add(
                    if (sortedIds[startIndex] == sortedIds[i - 1]) {
                        SingleFieldCodec(sortedIds[startIndex])
                    } else PairFieldCodec(sortedIds[startIndex], sortedIds[i - 1])
                )
                startIndex = i
            }
        }
        // The final run is never closed inside the loop, so it is added here.
        ranges.add(
            if (sortedIds[startIndex] == sortedIds[sortedIds.size - 1]) {
                SingleFieldCodec(sortedIds[startIndex])
            } else PairFieldCodec(sortedIds[startIndex], sortedIds[sortedIds.size - 1])
        )
    }
    return ranges
}

/**
 * Returns 1 if the highest vendor id (0 for an empty set) differs from [maxVendorId], else 0.
 */
fun firstVendorDiffers(vendors: Set<Int>, maxVendorId: Int): Int = if ((vendors.maxOrNull() ?: 0) != maxVendorId) 1 else 0

/**
 * Reads a 12-bit entry count, then for each entry a range flag and one or two 16-bit vendor ids.
 */
fun readVendorSet(offset: Int, bits: BitReader): Set<Int> {
    var position = offset
    val rangeCount = bits.readInt(position, 12)
    position += 12
    val vendors = mutableSetOf<Int>()
    // A count of 0 reads no entries.
    for (x in 1..rangeCount) {
        // Each entry takes 17 bits, or 33 bits when it is a range.
        val isRange = bits.getBit(position++)
        var startVendor = bits.readInt(position, 16)
        position += 16
        if (isRange) {
            val endVendor = bits.readInt(position, 16)
            position += 16
            // A start above the end adds nothing, and duplicate ids collapse in the set.
            for (vendorBit in startVendor..endVendor) {
                vendors.add(vendorBit)
            }
        } else {
            vendors.add(startVendor)
        }
    }
    return vendors
}
