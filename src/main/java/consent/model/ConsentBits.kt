/*
 * Reads publisher purpose ids from a BitReader at fixed offsets, turning each set bit into a
 * 1-based id. The custom purpose getters call getNumCustomPurposes each time to find where their
 * bit ranges start and end.
 */
package consent.model

import app.consent3.BitReader

/**
 * Publisher segment bits: 24 purpose consent bits from offset 3, 24 legitimate interest bits from offset 27,
 * a 6-bit custom purpose count at offset 51, then the custom purpose consent and legitimate interest bits.
 */
class ConsentBits(val bits: BitReader) {
    fun getPurposeIds(): MutableSet<Int> {
        val purposeIds = HashSet<Int>()
        for (i in 3 until 27) {
            if (bits.readBit(i)) {
                // Bit 3 maps to purpose 1 and bit 26 to purpose 24.
                purposeIds.add(i - 3 + 1)
            }
        }
        return purposeIds
    }

    fun getLegIntPurposeIds(): MutableSet<Int> {
        val purposeIds = HashSet<Int>()
        for (i in 27 until 51) {
            if (bits.readBit(i)) {
                purposeIds.add(i - 27 + 1)
            }
        }
        return purposeIds
    }

    fun getCustomLegIntPurposeIds(): MutableSet<Int> {
        val customLegIntIds = HashSet<Int>()
        // With 2 custom purposes, the consent bits are 57 and 58, so the legitimate interest bits
        // are 59 and 60, giving ids 1 and 2.
        val customLegIntStart = 57 + getNumCustomPurposes()
        for (i in customLegIntStart until customLegIntStart + getNumCustomPurposes()) {
            if (bits.readBit(i)) {
                customLegIntIds.add(i - customLegIntStart + 1)
            }
        }
        return customLegIntIds
    }

    fun getCustomPurposeIds(): MutableSet<Int> {
        val customPurposeIds = HashSet<Int>()
        val customLegIntStart = 57 + getNumCustomPurposes()
        for (i in 57 until customLegIntStart) {
            if (bits.readBit(i)) {
                customPurposeIds.add(i - 57 + 1)
            }
        }
        return customPurposeIds
    }

    fun getNumCustomPurposes(): Int {
        val cpStart = 51
        val cpLength = 6
        // Six bits cap the count at 63.
        return bits.readBits(cpStart, cpLength)
    }
}
