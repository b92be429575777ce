package com.selmemex.mobilesdk.model

/**
 * The origin of an event.
 */
enum class EventOrigin {
    // The event came from an API call.
    API,

    // The event came from the manager.
    MANAGER
}
