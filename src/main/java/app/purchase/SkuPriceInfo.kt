/*
 * Value type pairing a SKU with its subscription flag and price string. Equality and hashing both
 * use all three fields, so instances work as set or map keys.
 */
package app.purchase

import com.melvodex.iap.SkuId

class SkuPriceInfo(val id: SkuId, val isSubscription: Boolean, val price: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SkuPriceInfo) return false
        val that = other
        return id == that.id && isSubscription == that.isSubscription && price == that.price
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + (if (isSubscription) 1 else 0)
        return result * 31 + price.hashCode()
    }

    override fun toString(): String {
        return "TkSku(id=$id, isSubscription=$isSubscription, price=$price)"
    }
}
