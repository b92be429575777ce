/*
 * Maps integer billing response codes to named IAP errors. Each error carries a lowercase string
 * value, which IAPException uses as its message.
 */
package com.melvodex.iap

enum class IAPError(val value: String) {
    PLAY_STORE_UNAVAILABLE("play_store_unavailable"),
    IAP_SERVICE_TIMEOUT("iap_service_timeout"),
    REQUEST_NOT_SUPPORTED("request_not_supported"),
    USER_CANCELLED("user_cancelled"),
    DEVICE_NOT_SUPPORTED("device_not_supported"),
    ITEM_UNAVAILABLE("item_unavailable"),
    DEVELOPER_ERROR("developer_error"),
    ERROR("error"),
    ITEM_ALREADY_OWNED("item_already_owned"),
    ITEM_NOT_OWNED("item_not_owned"),
    PURCHASE_FLOW_NOT_STARTED("purchase_flow_not_started"),
    UNSPECIFIC_PAYMENT_STATE("unspecific_payment_state"),
    PENDING_PAYMENT("pending_payment"),
    QUERY_SKU_FAILED("query_sku_failed"),
    ACKNOWLEDGE_FAILED("acknowledge_failed"),
    UNKNOWN("unknown");
    
    companion object {
        /**
         * This is an alias that gives the same result as fromCode.
         */
        fun fromErrorCode(code: Int): IAPError = fromCode(code)

        fun fromCode(code: Int): IAPError {
            // Both -1 and 2 map to PLAY_STORE_UNAVAILABLE. Any code without a branch, such as 0 or
            // 12, falls through to UNKNOWN. The entries from PURCHASE_FLOW_NOT_STARTED to
            // ACKNOWLEDGE_FAILED are never returned here.
            return when (code) {
                -3 -> IAP_SERVICE_TIMEOUT
                -2 -> REQUEST_NOT_SUPPORTED
                -1 -> PLAY_STORE_UNAVAILABLE
                1 -> USER_CANCELLED
                2 -> PLAY_STORE_UNAVAILABLE
                3 -> DEVICE_NOT_SUPPORTED
                4 -> ITEM_UNAVAILABLE
                5 -> DEVELOPER_ERROR
                6 -> ERROR
                7 -> ITEM_ALREADY_OWNED
                8 -> ITEM_NOT_OWNED
                else -> {
                    UNKNOWN
                }
            }
        }
    }
}
