/*
 * Describes how a button looks: fill, stroke and text colours as hex strings, a border shape name
 * and a shadow flag, all nullable so a decoded config can leave any of them out. The companion
 * supplies built-in styles for the accept, deny, manage-settings and save-and-exit buttons. Each
 * public getter takes a darkMode flag and calls one of two private builders, so every call returns
 * a new instance.
 */
package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

@Serializable
data class ButtonConfig(
    val bgColor: String? = null,
    val strokeColor: String? = null,
    val textColor: String? = null,
    val borderShape: String? = null,
    val showShadow: Boolean? = null
) {
    /**
     * Because this is the companion, callers can reach it either as
     * ButtonConfig.getAcceptButton(...) or as ButtonConfig.DefaultButton.getAcceptButton(...).
     */
    companion object DefaultButton {
        private fun acceptBtnNormalMode() = ButtonConfig(
            bgColor = "#FFF68D2E",
            strokeColor = "#FFF68D2E",
            textColor = "#ffffff",
            borderShape = "rounded",
            showShadow = false
        )

        /**
         * Has the same values as the normal-mode accept style, so the darkMode flag does not
         * change this button's look.
         */
        private fun acceptBtnDarkMode() = ButtonConfig(
            bgColor = "#FFF68D2E",
            strokeColor = "#FFF68D2E",
            textColor = "#ffffff",
            borderShape = "rounded",
            showShadow = false
        )

        private fun denyBtnNormalMode() = ButtonConfig(
            bgColor = "#ffffff",
            strokeColor = "#4a4949",
            textColor = "#000000",
            borderShape = "rounded",
            showShadow = true
        )

        /**
         * Swaps the normal-mode fill and text colours, black for white, and keeps the shadow.
         */
        private fun denyBtnDarkMode() = ButtonConfig(
            bgColor = "#000000",
            strokeColor = "#ffffff",
            textColor = "#ffffff",
            borderShape = "rounded",
            showShadow = true
        )

        private fun manageSettingsBtnNormalMode() = ButtonConfig(
            bgColor = "#ffffff",
            strokeColor = "#FFF68D2E",
            textColor = "#FFF68D2E",
            borderShape = "rounded",
            showShadow = true
        )

        private fun manageSettingsBtnDarkMode() = ButtonConfig(
            bgColor = "#000000",
            strokeColor = "#FFF68D2E",
            textColor = "#FFF68D2E",
            borderShape = "rounded",
            showShadow = true
        )

        /**
         * Has the same colours as the manage-settings style but no shadow.
         */
        private fun saveAndExitBtnNormalMode() = ButtonConfig(
            bgColor = "#ffffff",
            strokeColor = "#FFF68D2E",
            textColor = "#FFF68D2E",
            borderShape = "rounded",
            showShadow = false
        )

        private fun saveAndExitBtnDarkMode() = ButtonConfig(
            bgColor = "#000000",
            strokeColor = "#FFF68D2E",
            textColor = "#FFF68D2E",
            borderShape = "rounded",
            showShadow = false
        )

        /**
         * For example, getAcceptButton(true) returns acceptBtnDarkMode(), which has showShadow =
         * false.
         */
        fun getAcceptButton(darkMode: Boolean): ButtonConfig {
            return if (darkMode) acceptBtnDarkMode() else acceptBtnNormalMode()
        }

        fun getDenyButton(darkMode: Boolean): ButtonConfig {
            return if (darkMode) denyBtnDarkMode() else denyBtnNormalMode()
        }

        fun getManageSettingsButton(darkMode: Boolean): ButtonConfig {
            return if (darkMode) manageSettingsBtnDarkMode() else manageSettingsBtnNormalMode()
        }

        fun getSaveAndExitButton(darkMode: Boolean): ButtonConfig {
            return if (darkMode) saveAndExitBtnDarkMode() else saveAndExitBtnNormalMode()
        }
    }
}
