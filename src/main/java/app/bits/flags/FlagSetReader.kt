package app.bits.flags

import app.consent.util.readVendorSet
import app.consent3.BitReader

class FlagSetReader(val bits: BitReader) {
    fun readSelected(): Set<Int> {
        // Bit 19 chooses between the encoded set and a plain bitfield that starts at bit 20.
        return if (bits.getBit(19)) {
            readVendorSet(20, bits)
        } else {
            val out = HashSet<Int>()
            // The 16-bit count at bit 3 sets the bitfield length; for example, 5 scans bits 20 to
            // 24.
            val max = 20 + bits.readInt(3, 16)
            for (i in 20 until max) {
                // Ids are 1-based: bit 20 yields 1, bit 22 yields 3.
                if (bits.getBit(i)) out.add(i - 20 + 1)
            }
            out
        }
    }
}
