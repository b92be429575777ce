/*
 * Holds one vendor-list stack with the purpose and special-feature ids it groups, and picks its
 * texts for a language.
 */
package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

/**
 * A stack of the vendor list: purposes and special features shown together.
 */
@Serializable
data class Stack(
    val id: Int,
    val name: String? = null,
    val description: String? = null,
    val purposes: List<Int>? = null,
    val specialFeatures: List<Int>? = null,
    var languageMap: MutableMap<String, Translation>? = null
) : java.io.Serializable {
    /** The texts in a language, or the default (English) texts when it has none. */
    fun getTranslated(language: String?): Translation {
        // Stacks have no legal text, so the fallback passes null for it.
        return languageMap?.get(language) ?: Translation(name, description, null)
    }
}
