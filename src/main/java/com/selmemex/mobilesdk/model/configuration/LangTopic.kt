package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

/**
 * One topic of the privacy information screen, in one language.
 */
@Serializable
data class LangTopic(
    var title: String? = null,
    var description: String? = null,
    var icon: String? = null
)
