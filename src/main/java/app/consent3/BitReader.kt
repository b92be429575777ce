/*
 * Reads and writes bit fields in the byte array passed to it, highest bit first. The array is
 * kept, not copied, so setBit, clearBit and the write methods change the caller's bytes; only
 * toByteArray hands out a copy. Multi-bit access goes bit by bit through readLong and writeLong,
 * and the letter and timestamp helpers are built on them. An index past the end throws, since the
 * buffer never grows.
 */
package app.consent3

import app.consent.util.LongHolder

/**
 * Bit buffer of a TC string segment; bit 0 is the highest bit of the first byte.
 */
class BitReader(val bytes: ByteArray) {

    fun getBit(index: Int): Boolean {
        val b = bytes[index / 8].toInt()
        // Index 10 reads byte 1 shifted right by 5, which is its third bit from the top. The and 1
        // drops the sign bits that toInt adds to negative bytes.
        return (b shr (7 - index % 8)) and 1 == 1
    }

    fun isSet(index: Int): Boolean = getBit(index)

    fun readBit(index: Int): Boolean = getBit(index)

    fun setBit(index: Int) {
        bytes[index / 8] = (bytes[index / 8].toInt() or (1 shl (7 - index % 8))).toByte()
    }

    fun clearBit(index: Int) {
        bytes[index / 8] = (bytes[index / 8].toInt() and (1 shl (7 - index % 8)).inv()).toByte()
    }

    /** Reads [length] bits from [start] as an unsigned number, highest bit first. */
    fun readBits(start: Int, length: Int): Int = readLong(start, length).toInt()

    fun readInt(start: Int, length: Int): Int = readBits(start, length)

    private fun readLong(start: Int, length: Int): Long {
        var value = 0L
        for (i in 0 until length) {
            value = value shl 1
            if (getBit(start + i)) value = value or 1L
        }
        return value
    }

    private fun writeLong(start: Int, length: Int, value: Long) {
        for (i in 0 until length) {
            // Only the lowest length bits of value are written: 9 written in 3 bits stores 001.
            if ((value shr (length - 1 - i)) and 1L == 1L) setBit(start + i) else clearBit(start + i)
        }
    }

    fun writeInt(start: Int, length: Int, value: Int) = writeLong(start, length, value.toLong())

    fun write(start: Int, length: Int, value: Int) = writeLong(start, length, value.toLong())

    /** Timestamps are stored as deciseconds in [LongHolder.bitmask]. */
    fun write(start: Int, length: Int, value: LongHolder) = writeLong(start, length, value.bitmask)

    /** Letters as 6-bit numbers, 'A' = 0; a null string writes zeros. */
    fun write(start: Int, length: Int, value: String?) {
        for (i in 0 until length / 6) {
            val c = value?.getOrNull(i)?.uppercaseChar()
            // A string with fewer than length / 6 letters is padded with zeros, which read back as
            // 'A'. For example, "en" in 12 bits stores 4 and 13.
            writeLong(start + i * 6, 6, if (c == null) 0L else (c - 'A').toLong())
        }
    }

    fun getSixBitString(start: Int, length: Int): String {
        val sb = StringBuilder()
        for (i in 0 until length / 6) {
            sb.append('A' + readBits(start + i * 6, 6))
        }
        return sb.toString()
    }

    fun getInstantFromEpoch(start: Int, length: Int): LongHolder =
        LongHolder().apply { bitmask = readLong(start, length) }

    fun toByteArray(): ByteArray = bytes.copyOf()
}
