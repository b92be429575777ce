/*
 * Holds one vendor-list purpose, marks ids above 24 as custom, and picks its texts for a language.
 */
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
    val name: String? = null,
    val description: String? = null,
    val descriptionLegal: String? = null,
    var languageMap: MutableMap<String, Translation>? = null
) : java.io.Serializable {

    /** Ids above the 24 IAB purposes are the publisher's own. */
    val isCustom: Boolean get() = id > 24

    object Icons {
        /**
         * Every id gets the same drawable.
         */
        fun getIconById(id: Int): Int = com.boiseriders.R.drawable.lr_privacy_manager_ic_how_data_used
    }

    /** The translation for [language], or the default texts when there is none. */
    fun getTranslated(language: String?): Translation {
        // A null language or a code absent from languageMap yields a Translation of this purpose's
        // own name and descriptions.
        return languageMap?.get(language) ?: Translation(name, description, descriptionLegal)
    }
}
