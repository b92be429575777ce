/*
 * Holds an app ID and the configuration to fall back on.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.configuration.Configuration

data class LRPrivacyManagerConfig(
    val appId: String,
    val fallbackConfiguration: Configuration
)
