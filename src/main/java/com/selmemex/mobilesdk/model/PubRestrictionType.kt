/*
 * Pairs each restriction type with a fixed integer code, 0 through 3.
 */
package com.selmemex.mobilesdk.model

enum class PubRestrictionType(val value: Int) {
    NOT_ALLOWED(0),
    REQUIRE_CONSENT(1),
    REQUIRE_LEG_INT(2),
    UNDEFINED(3)
}
