/*
 * Writes a cleared flag bit, then value in 16 bits; start 0 returns 17.
 */
package app.bits.codec

import app.consent3.BitReader

class SingleFieldCodec(val value: Int) : FieldCodec {
    override fun bitLength() = 1 + 16
    override fun write(bits: BitReader, start: Int): Int {
        var i = start
        bits.clearBit(i++)
        bits.writeInt(i, 16, value)
        i += 16
        return i
    }
}
