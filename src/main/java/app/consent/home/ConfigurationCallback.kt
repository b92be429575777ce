/*
 * Turns the result of a configuration load into shared consent state and home-screen settings. On
 * success it marks loading done and stores publisher settings and the configuration in
 * ConsentState. It then builds the colours, buttons and logo for dark or light mode, picks the
 * localization for the selected language, seeds purpose defaults, and sets screen flags. On
 * failure it only logs. The loadedFlag and restoreFlag Ref cells are shared with the caller, and
 * setupScreen runs last, only when restoreFlag is set.
 */
package app.consent.home

import android.os.Bundle
import app.consent2.*
import app.consent2.ErrorMessage
import app.feed.helper.FeedHelper
import com.selmemex.mobilesdk.model.configuration.ButtonConfig
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.model.configuration.UiConfig
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import kotlin.jvm.internal.Ref

class ConfigurationCallback(
    val screen: ParentHomeScreen,
    val loadedFlag: Ref.BooleanRef,
    val restoreFlag: Ref.BooleanRef,
    val savedState: Bundle?
) {

    fun onConfigLoaded(configuration: Configuration?, error: ErrorMessage?) {
        if (configuration != null) {
            loadedFlag.element = true
            // Publisher settings come from the SDK-wide holder, not from the passed configuration;
            // a null anywhere in that chain stores null in ConsentState.publisherConfiguration.
            val actualHolder = com.selmemex.mobilesdk.SdkState.configurationHolder
            val actualConfig = actualHolder?.configuration
            val actualPublisherConfiguration = actualConfig?.consentDataConfig?.publisher
            ConsentState.publisherConfiguration = actualPublisherConfiguration
            ConsentState.configuration = configuration
            val isDarkUi = screen.isDarkMode
            // The current mode's settings must exist, or !! throws NullPointerException after
            // loadedFlag and ConsentState.configuration are already written.
            val uiDetails = (if (isDarkUi) configuration.uiConfig?.darkMode else configuration.uiConfig?.normalMode)!!
            val headerLogoUrl = if (isDarkUi) {
                configuration.uiConfig?.darkMode?.headerLogoUrl
            } else configuration.uiConfig?.normalMode?.headerLogoUrl
            val logoUrl = headerLogoUrl?.takeIf { it.isNotEmpty() } ?: "https://images.example/white-logo.png"
            // Colours treat an empty string like null and use the default, e.g. an empty
            // backgroundColor in dark mode gets the dark default; buttons fall back only when
            // null.
            ConsentState.uiConfig =
                UiConfig(
                    isDarkUi,
                    uiDetails.backgroundColor?.takeIf { it.isNotEmpty() } ?: if (isDarkUi) "#000000" else "#ffffff",
                    uiDetails.headerColor?.takeIf { it.isNotEmpty() } ?: "#4a4949",
                    uiDetails.tabTitleFontColor?.takeIf { it.isNotEmpty() } ?: "#73c06b",
                    uiDetails.paragraphFontColor?.takeIf { it.isNotEmpty() } ?: if (isDarkUi) "#ffffff" else "#737373",
                    uiDetails.accentFontColor?.takeIf { it.isNotEmpty() } ?: "#ff8b00",
                    uiDetails.navigationLinkFontColor?.takeIf { it.isNotEmpty() } ?: "#ff8b00",
                    uiDetails.acceptButton ?: ButtonConfig.DefaultButton.getAcceptButton(isDarkUi),
                    uiDetails.saveAndExitButton ?: ButtonConfig.DefaultButton.getSaveAndExitButton(isDarkUi),
                    uiDetails.denyButton ?: ButtonConfig.DefaultButton.getDenyButton(isDarkUi),
                    uiDetails.manageSettingsBtn ?: ButtonConfig.DefaultButton.getManageSettingsButton(isDarkUi),
                    logoUrl,
                    "",
                    uiDetails.secondaryBackgroundColor?.takeIf { it.isNotEmpty() } ?: if (isDarkUi) "#212121" else "#f5f5f5"
                )
            val translationProvider = this
            val lang = ConsentState.selectedLanguage
            var localizationObject: LangLocalization?
            try {
                // the texts of each language are held in a field named after the language
                localizationObject = if (configuration.localization != null) {
                    // The selected language is used as a field name, e.g. "de" reads a declared
                    // field named de; a missing field or wrong type throws and lands in the catch.
                    val field = configuration.localization!!.javaClass.getDeclaredField(lang)
                    field.isAccessible = true
                    field[configuration.localization!!] as LangLocalization?
                } else null
            } catch (ex: Exception) {
                // Falls back to the English texts; if localization itself is null, no exception
                // occurs and null is stored instead.
                FeedHelper.log(translationProvider, "Localization not available. ${ex.localizedMessage}")
                localizationObject = configuration.localization?.en
            }
            ConsentState.langLocalization = localizationObject
            // Purpose defaults are seeded only when no consent data exists yet.
            if (ConsentState.consentData == null) {
                ConsentState.publisherConfiguration?.legIntPurposes?.forEach {
                    // The contains check keeps purposeLegIntIds free of duplicates across repeated
                    // loads.
                    if (!ConsentState.purposeLegIntIds.contains(it)) ConsentState.purposeLegIntIds.add(it)
                }
                // Both flags are only ever set to true here, never reset to false, and need
                // lockedPurposes to be non-empty.
                if (!ConsentState.publisherConfiguration?.lockedPurposes.isNullOrEmpty() &&
                    !ConsentState.publisherConfiguration?.purposes.isNullOrEmpty()
                ) ConsentState.publisherPurposeConsent = true
                if (!ConsentState.publisherConfiguration?.lockedPurposes.isNullOrEmpty() &&
                    !ConsentState.publisherConfiguration?.legIntPurposes.isNullOrEmpty()
                ) ConsentState.publisherLegIntConsent = true
            }
            // A missing global UI config turns all three visibility options on.
            screen.showDenyFirst = configuration.uiConfig?.globalUiConfig?.rejectAllFirstLayerVisibility ?: true
            screen.isPurposesTabFirst = configuration.uiConfig?.globalUiConfig?.rejectAllSecondLayerVisibility ?: true
            screen.isFirstNavLinkVisible = configuration.uiConfig?.globalUiConfig?.backToNoticeVisibility ?: true
            // Only an explicit false hides the notice; a null displayNotice leaves hasNoticeScreen
            // and navState untouched.
            if (configuration.displayNotice == false) {
                screen.hasNoticeScreen = false
                screen.navState = 2
            }
            // savedState may be null; setupScreen is skipped entirely when restoreFlag is false.
            if (restoreFlag.element) {
                screen.setupScreen(savedState)
            }
        } else {
            // On failure loadedFlag stays unchanged and no ConsentState field is written.
            FeedHelper.log(this, "Get configuration error: $error")
        }

    }
}
