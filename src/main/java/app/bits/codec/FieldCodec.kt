/*
 * Writes a fixed-length field into bits, returning the next offset.
 */
package app.bits.codec

import app.consent3.BitReader

interface FieldCodec {
    fun bitLength(): Int
    fun write(bits: BitReader, start: Int): Int
}
