/*
 * Holds one special feature of the vendor list and picks its texts for a language.
 */
package com.selmemex.mobilesdk.model

import com.boiseriders.R
import kotlinx.serialization.Serializable

/**
 * A special feature of the vendor list, which needs the user's opt-in.
 *
 * [languageMap] holds the translations by language code.
 */
@Serializable
data class SpecialFeature(
    val id: Int,
    val name: String? = null,
    val description: String? = null,
    val descriptionLegal: String? = null,
    var languageMap: MutableMap<String, Translation>? = null
) : java.io.Serializable {

    /** The list icon for an item id. */
    fun getTranslated(language: String?): Translation {
        // Returns the languageMap entry for the code, or a Translation of this item's own texts
        // when the map or the code is missing.
        return languageMap?.get(language) ?: Translation(name, description, descriptionLegal)
    }

    object Icons {
        /**
         * The id is ignored, so every special feature gets this drawable.
         */
        fun getIconById(id: Int): Int = R.drawable.lr_privacy_manager_ic_who_is_processing_data
    }
}
