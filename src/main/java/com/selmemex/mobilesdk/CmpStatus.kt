package com.selmemex.mobilesdk

/**
 * CMP (Consent Management Platform) status values.
 */
enum class CmpStatus {
    /**
     * Ordinals follow declaration order; inserting a constant shifts later ones.
     */
    STUB,
    LOADING,
    LOADED,
    ERROR,
    VISIBLE,
    HIDDEN,
    DISABLED
}
