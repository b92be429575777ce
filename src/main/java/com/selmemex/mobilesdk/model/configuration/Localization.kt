package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

/**
 * Screen texts per language; the field name is the language code.
 */
@Serializable
data class Localization(
    var en: LangLocalization? = null,
    var de: LangLocalization? = null,
    var fr: LangLocalization? = null,
    var es: LangLocalization? = null,
    var it: LangLocalization? = null,
    var nl: LangLocalization? = null,
    var pl: LangLocalization? = null,
    var pt: LangLocalization? = null
)
