package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

/**
 * Topics per language; the field name is the language code (TopicRepository looks it up by name).
 */
@Serializable
data class Topics(
    var en: List<LangTopic>? = null,
    var de: List<LangTopic>? = null,
    var fr: List<LangTopic>? = null,
    var es: List<LangTopic>? = null,
    var it: List<LangTopic>? = null,
    var nl: List<LangTopic>? = null,
    var pl: List<LangTopic>? = null,
    var pt: List<LangTopic>? = null
)
