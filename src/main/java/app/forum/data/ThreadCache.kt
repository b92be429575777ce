/*
 * Immutable pair of request id and placement id with value equality, so equal pairs match as map
 * keys or set members.
 */
package app.forum.data

class ThreadCache(requestId: String, placementId: String) {
    val requestId: String = requestId
    val placementId: String = placementId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThreadCache) return false
        return requestId == other.requestId &&
                placementId == other.placementId
    }

    override fun toString(): String {
        return "ThreadCache(requestId=$requestId, placementId=$placementId)"
    }

    /**
     * Example: requestId "a" and placementId "b" hash to 31 * 97 + 98 = 3105.
     */
    override fun hashCode(): Int {
        var result = requestId.hashCode()
        result = 31 * result + placementId.hashCode()
        return result
    }


}
