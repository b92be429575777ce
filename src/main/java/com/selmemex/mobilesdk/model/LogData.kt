/*
 * Mutable serializable record of one event with its consent strings, device, app and configuration
 * details; every field carries @Required, so decoding fails if any key is missing from the input,
 * even though each has a default.
 */
package com.selmemex.mobilesdk.model

import app.truetime.TimeSource
import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

/**
 * The timestamp default is computed from TimeSource.instance.now() at each construction that
 * leaves it out, not once for the class.
 */
@Serializable
data class LogData(
    @Required
    var auditId: String = "",
    @Required
    var deviceType: String? = null,
    @Required
    var consentData: TCStringDataRequest? = null,
    @Required
    var configVersion: Int? = null,
    @Required
    var osFamily: String? = null,
    @Required
    var consentString: String = "",
    @Required
    var customConsentString: String = "",
    @Required
    var libraryVersion: String? = null,
    @Required
    var eventOrigin: String? = null,
    @Required
    var appId: String? = null,
    @Required
    var eventName: String? = null,
    @Required
    var timestamp: Long = TimeSource.instance.now().time,
)
