/*
 * Writes a set flag bit, then first and second as 16-bit values, so start 0 returns 33.
 */
package app.bits.codec

import app.consent3.BitReader

class PairFieldCodec(val first: Int, val second: Int) : FieldCodec {
    override fun bitLength() = 1 + 16 + 16
    override fun write(bits: BitReader, start: Int): Int {
        var i = start
        bits.setBit(i++)
        bits.writeInt(i, 16, first)
        i += 16
        bits.writeInt(i, 16, second)
        i += 16
        return i
    }
}
