/*
 * Emits one character per id from 1 to length: length 5 with ids {2, 5} gives 01001, and null ids
 * give all zeros.
 */
package com.selmemex.mobilesdk.util

/**
 * Writes an id set as the IABTCF binary string: one '0'/'1' character per id from 1 to [length].
 */
internal object BitFieldEncoder {
    fun encode(length: Int, ids: Collection<Int>?): String {
        val sb = StringBuilder(length)
        for (id in 1..length) {
            sb.append(if (ids?.contains(id) == true) '1' else '0')
        }
        return sb.toString()
    }
}
