/*
 * Lists the VIP store products, each with a store ID string, a fallback display price and a
 * VipProductType. price prefers live details from SkuDetailsCache, fromValue turns a store ID back
 * into its constant, and the companion sets group the constants by product type.
 */
package com.melvodex.iap

import app.common.billing.SkuDetailsCache

enum class SkuId(val value: String, val defaultPrice: String, val productType: VipProductType) {
    // Monthly vip products
    MONTHLY_VIP_99_CENTS("vip_99cents_per_month", "\$0.99", VipProductType.MONTHLY),
    MONTHLY_VIP_FOR_LIGHTHOUSE("vip_99cents_per_month_6_free", "\$0.99", VipProductType.MONTHLY),
    MONTHLY_VIP_FOR_PURCHASE_CANCEL_EXCLUDE_LIGHTHOUSE(
        "vip_99cents_per_month_3_free",
        "\$0.99",
        VipProductType.MONTHLY
    ),

    // Yearly vip products
    YEARLY_VIP_5_DOLLAR("vip_5dollars_per_year", "\$4.99", VipProductType.YEARLY),
    YEARLY_VIP_10_DOLLAR("vip_10dollars_per_year", "\$9.90", VipProductType.YEARLY),

    // Lifetime vip products
    LIFETIME_VIP_15_DOLLAR("com.syledor.melvodex.product.vip.15dollars", "\$14.99", VipProductType.LIFETIME),
    LIFETIME_VIP_30_DOLLAR("com.syledor.melvodex.product.vip.30dollars", "\$29.90", VipProductType.LIFETIME),

    // Award vip
    AWARD_ONE_MONTH_VIP("award_one_month_vip", "\$0.99", VipProductType.AWARD);

    /**
     * The cache is read on every access, so the shown price switches from defaultPrice to the
     * cached price once details exist. The !! throws if SkuDetailsCache.instance is still null.
     */
    val price: String
        get() = SkuDetailsCache.instance!!.getSkuDetails(this)?.price ?: defaultPrice

    companion object {
        /**
         * An unknown ID throws IllegalArgumentException rather than returning null. For example,
         * fromValue("vip_5dollars_per_year") returns YEARLY_VIP_5_DOLLAR, while any unlisted
         * string throws.
         */
        fun fromValue(value: String): SkuId {
            return when (value) {
                MONTHLY_VIP_99_CENTS.value -> MONTHLY_VIP_99_CENTS
                MONTHLY_VIP_FOR_LIGHTHOUSE.value -> MONTHLY_VIP_FOR_LIGHTHOUSE
                MONTHLY_VIP_FOR_PURCHASE_CANCEL_EXCLUDE_LIGHTHOUSE.value -> MONTHLY_VIP_FOR_PURCHASE_CANCEL_EXCLUDE_LIGHTHOUSE
                YEARLY_VIP_10_DOLLAR.value -> YEARLY_VIP_10_DOLLAR
                YEARLY_VIP_5_DOLLAR.value -> YEARLY_VIP_5_DOLLAR
                LIFETIME_VIP_15_DOLLAR.value -> LIFETIME_VIP_15_DOLLAR
                LIFETIME_VIP_30_DOLLAR.value -> LIFETIME_VIP_30_DOLLAR
                AWARD_ONE_MONTH_VIP.value -> AWARD_ONE_MONTH_VIP
                else -> {
                    throw IllegalArgumentException("No SkuId enum const for $value")
                }
            }
        }

        @JvmField
        val MONTHLY_VIP_SKU_SET = setOf(
            MONTHLY_VIP_99_CENTS,
            MONTHLY_VIP_FOR_LIGHTHOUSE,
            MONTHLY_VIP_FOR_PURCHASE_CANCEL_EXCLUDE_LIGHTHOUSE
        )

        @JvmField
        val YEARLY_VIP_SKU_SET = setOf(
            YEARLY_VIP_10_DOLLAR,
            YEARLY_VIP_5_DOLLAR
        )

        @JvmField
        val LIFETIME_VIP_SKU_SET = setOf(
            LIFETIME_VIP_15_DOLLAR,
            LIFETIME_VIP_30_DOLLAR
        )

        @JvmField
        val AWARD_SKU_SET = setOf(AWARD_ONE_MONTH_VIP)
    }
}
