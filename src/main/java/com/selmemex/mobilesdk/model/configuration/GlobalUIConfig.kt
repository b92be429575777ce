/*
 * Holds optional UI settings as a kotlinx.serialization data class; every field is mutable and
 * nullable, so a decoded config can leave any setting unset.
 */
package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

/**
 * Keys missing from decoded input take the defaults below: null for every field except
 * headerShowCloseBtn, which becomes true unless the input sets it.
 */
@Serializable
data class GlobalUIConfig(
    var acceptBtnVisibility: Boolean? = null,
    var acceptAllDialogEnabled: Boolean? = null,
    var saveAndExitDialogEnabled: Boolean? = null,
    var saveAndExitEnabled: Boolean? = null,
    var denyBtnVisibility: Boolean? = null,
    var denyAllDialogEnabled: Boolean? = null,
    var denyAllAction: Int? = null,
    var denyRestrictions: Int? = null,
    var headerShowCloseBtn: Boolean? = true,
    var headerShowLogo: Boolean? = null,
    var closeDialogEnabled: Boolean? = null,
    var titleAlignment: String? = null,
    var rejectAllFirstLayerVisibility: Boolean? = null,
    var rejectAllSecondLayerVisibility: Boolean? = null,
    var backToNoticeVisibility: Boolean? = null,
    var androidCustomFont: CustomFontConfiguration? = null
)
