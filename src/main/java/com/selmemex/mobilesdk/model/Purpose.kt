package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

/**
 * A consent purpose of the vendor list.
 *
 * [languageMap] holds the translations by language code.
 */
@Serializable
data class Purpose(
    val id: Int,
    val name: String?,
    val description: String?,
    val descriptionLegal: String?,
    val languageMap: Map<String, Translation>?
) : java.io.Serializable {

    /** The translation for [language], or the default texts when there is none. */
    fun getTranslated(language: String?): Translation {
        return languageMap?.get(language) ?: Translation(name, description, descriptionLegal)
    }
}
