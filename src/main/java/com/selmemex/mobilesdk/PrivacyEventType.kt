package com.selmemex.mobilesdk

/**
 * Privacy events that can occur during the consent flow.
 */
enum class PrivacyEventType {
    /**
     * Renaming a constant changes its name() and valueOf() string.
     */
    TC_LOADED,

    CMP_UI_SHOWN,

    USER_ACTION_COMPLETE
}
