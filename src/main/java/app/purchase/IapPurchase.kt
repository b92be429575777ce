/*
 * Holds one purchase record as public JVM fields, ordered by the dollar price of its SKU.
 */
package app.purchase

import com.melvodex.iap.SkuId

class IapPurchase(
    @JvmField val skuId: SkuId,
    @JvmField val token: String,
    @JvmField val payload: String?,
    @JvmField val purchased: Boolean,
    @JvmField val acknowledged: Boolean
) : Comparable<IapPurchase> {

    /**
     * Copy of token, exposed under a second name.
     */
    @JvmField
    val purchaseToken: String = token

    /**
     * Equal SKUs compare as 0. Otherwise both default prices are stripped of "$", parsed as
     * floats, subtracted and truncated, so "$4.99" against "$9.99" gives -5.
     */
    override fun compareTo(other: IapPurchase): Int {
        return if (skuId == other.skuId) 0 else (skuId.defaultPrice.replace("$", "")
            .toFloat() - other.skuId.defaultPrice.replace("$", "")
            .toFloat()).toInt()
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        // Equality looks only at the SKU, compared by identity, and not at the token or flags.
        return if (other !is IapPurchase) false else skuId === other.skuId
    }

    override fun hashCode(): Int {
        var result = skuId.hashCode()
        result = result * 31 + token.hashCode()
        result = result * 31 + (payload?.hashCode() ?: 0)
        result = result * 31 + purchased.hashCode()
        return result * 31 + acknowledged.hashCode()
    }

    override fun toString(): String {
        return "IAPPurchase(skuId=$skuId, token=$token, payload=$payload, purchased=$purchased, acknowledged=$acknowledged)"
    }
}
