/*
 * Holds UI appearance settings (dark mode flag, colour strings, button configs, header logo and
 * title) that kotlinx.serialization encodes and decodes.
 */
package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so any key missing from the input decodes as null. The accept,
 * save-and-exit and deny buttons use the keys acceptBtn, saveAndExitBtn and denyBtn, while
 * manageSettingsBtn keeps its own property name as its key.
 */
@Serializable
data class UiConfig(
    val isDarkMode: Boolean? = null,
    var backgroundColor: String? = null,
    var headerColor: String? = null,
    var tabTitleFontColor: String? = null,
    var paragraphFontColor: String? = null,
    var accentFontColor: String? = null,
    var navigationLinkFontColor: String? = null,
    @SerialName("acceptBtn") val acceptButton: ButtonConfig? = null,
    @SerialName("saveAndExitBtn") val saveAndExitButton: ButtonConfig? = null,
    @SerialName("denyBtn") val denyButton: ButtonConfig? = null,
    val manageSettingsBtn: ButtonConfig? = null,
    val headerLogoUrl: String? = null,
    val headerTitle: String? = null,
    val secondaryBackgroundColor: String? = null,
)
