/*
 * Holds one mutable Long field, bitmask, which starts at zero.
 */
package app.consent.util

class LongHolder {
    var bitmask: Long = 0L

    companion object {
    }
}
