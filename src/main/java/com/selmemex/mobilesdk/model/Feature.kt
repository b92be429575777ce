/*
 * Holds one vendor-list feature and picks its texts for a language, falling back to its own
 * fields.
 */
package com.selmemex.mobilesdk.model

import com.boiseriders.R
import kotlinx.serialization.Serializable

/**
 * A feature of the vendor list (a way vendors process data).
 *
 * [languageMap] holds the translations by language code.
 */
@Serializable
data class Feature(
    val id: Int,
    val name: String? = null,
    val description: String? = null,
    val descriptionLegal: String? = null,
    var languageMap: MutableMap<String, Translation>? = null
) : java.io.Serializable {
    /** The texts in a language, or the default (English) texts when it has none. */
    fun getTranslated(language: String?): Translation {
        // A null language and a code missing from languageMap both fall back to the item's own
        // texts.
        return languageMap?.get(language) ?: Translation(name, description, descriptionLegal)
    }


    /** The list icon for an item id. */
    object Icons {
        /**
         * The id is ignored, so every feature gets this one drawable.
         */
        fun getIconById(id: Int): Int = R.drawable.lr_privacy_manager_ic_how_data_used
    }
}
