/*
 * Names the privacy manager's loading, consent, UI and button events, and the declaration order
 * fixes each constant's ordinal.
 */
package com.selmemex.mobilesdk.events

/**
 * Events the privacy manager dispatches through SdkState.dispatchEvent.
 */
enum class LREvent {
    STUB,
    LOADING,
    LOADED,
    DISABLED,
    TC_LOADED,
    CMP_UI_SHOWN,
    USER_ACTION_COMPLETE,
    AUDIT_ID_CHANGED,
    NOT_SUBJECT_TO_GDPR,
    SHOULD_PRESENT_CONSENT_WALL,
    USERINTERFACE_ALREADY_PRESENTED,
    ACCEPT_ALL_BUTTON_CLICKED,
    DENY_ALL_BUTTON_CLICKED,
    EXIT_BUTTON_CLICKED,
    SAVE_AND_EXIT_BUTTON_CLICKED
}
