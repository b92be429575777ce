/*
 * Holds a mutable count and highlight flag, compared, hashed and printed by value.
 */
package app.award

class PostVipAwardStatus {
    var count = 0
    var highLight = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is PostVipAwardStatus
                && count == other.count
                && highLight == other.highLight
    }

    override fun hashCode(): Int {
        // The flag adds 1 when set, so a count of 3 that is highlighted hashes to 94.
        return count * 31 + (if (highLight) 1 else 0)
    }

    override fun toString(): String {
        return "PostVipAwardStatus(count=$count, highLight=$highLight)"
    }

}
