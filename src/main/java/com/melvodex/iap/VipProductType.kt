/*
 * The kinds of VIP product, each with a lowercase type string; every SkuId is tagged with one.
 */
package com.melvodex.iap

enum class VipProductType(val type: String) {
    MONTHLY("monthly"),
    YEARLY("yearly"),
    LIFETIME("lifetime"),
    AWARD("award"),
}
