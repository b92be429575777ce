/*
 * Defines four display mode constants, with no data or behavior of their own.
 */
package com.selmemex.mobilesdk.common

enum class DisplayMode {
    DEFAULT,

    DISCLOSED_VENDORS,

    ALLOWED_VENDORS,

    PUBLISHER_TC
}
