/*
 * Turns the SDK configuration's per-language topic lists into Topic values and maps topic icon
 * names to drawables. getTopics picks a list by the first two letters of the language and converts
 * each entry. IconMapper answers icon lookups from a fixed map.
 */
package consent.ui

import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.LangTopic

/** A configured information topic as the notice and privacy information lists show it. */
data class Topic(
    val title: String?,
    val icon: String?,
    val text: String?,
    val tip: String? = null,
    val showOnNotice: Boolean? = true,
    val displayPurposes: Boolean? = false,
    val expanded: Boolean? = false
)

/** The configuration's topics in a language, falling back to English. */
object TopicRepository {
    /**
     * Returns the object itself, so callers can reach the repository through a property.
     */
    val provider: TopicRepository
        get() = this

    fun getTopics(language: String?, configuration: Configuration?): List<Topic>? {
        // A null configuration, or one without topics, gives null rather than an empty list.
        val topics = configuration?.topics ?: return null
        // Only the first two characters are compared, and the match is case-sensitive. "de-AT"
        // picks German, while "DE" or a null language falls to English.
        val byLanguage: List<LangTopic>? = when (language?.take(2)) {
            "de" -> topics.de
            "fr" -> topics.fr
            "es" -> topics.es
            "it" -> topics.it
            "nl" -> topics.nl
            "pl" -> topics.pl
            "pt" -> topics.pt
            else -> null
        }
        // A language whose list is null also falls back to English, and if English is null too the
        // result is null. Only title, icon and description are copied, with description becoming
        // text, so the other Topic fields keep their defaults.
        return (byLanguage ?: topics.en)?.map { Topic(it.title, it.icon, it.description) }
    }
}

/** Topic icon names to the privacy manager's drawables. */
object IconMapper {
    /**
     * Looking up a missing key, including null, with get gives null.
     */
    val iconMap: Map<String?, Int> = mapOf(
        "content" to com.boiseriders.R.drawable.lr_privacy_manager_ic_content,
        "howDataUsed" to com.boiseriders.R.drawable.lr_privacy_manager_ic_how_data_used,
        "measurement" to com.boiseriders.R.drawable.lr_privacy_manager_ic_measurement,
        "personalization" to com.boiseriders.R.drawable.lr_privacy_manager_ic_personalization,
        "preview" to com.boiseriders.R.drawable.lr_privacy_manager_ic_preview,
        "privacyPolicy" to com.boiseriders.R.drawable.lr_privacy_manager_ic_privacy_policy,
        "storageAndAccess" to com.boiseriders.R.drawable.lr_privacy_manager_ic_storage_and_access,
        "whoIsProcessingData" to com.boiseriders.R.drawable.lr_privacy_manager_ic_who_is_processing_data,
        "whyDataUsed" to com.boiseriders.R.drawable.lr_privacy_manager_ic_why_data_used
    )
}
