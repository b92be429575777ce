/*
 * Gathers fixed lookup data as constants: result codes, two sets of string key names, and maps
 * from names to font and drawable resource IDs. The class has no per-instance state. Everything
 * lives in nested enums and the companion object, so the shared instance holds nothing of its own.
 */
package com.selmemex.mobilesdk.util

import com.boiseriders.R
import java.net.HttpURLConnection
import java.nio.charset.Charset

class IconMapper {

    /**
     * The first three reuse the HttpURLConnection constants 200, 403 and 404; NO_INTERNET uses 0,
     * which is not an HTTP status and cannot clash with a real response code.
     */
    enum class ResponseCode(val value: Int) {
        OK(HttpURLConnection.HTTP_OK),
        FORBIDDEN(HttpURLConnection.HTTP_FORBIDDEN),
        NOT_FOUND(HttpURLConnection.HTTP_NOT_FOUND),
        NO_INTERNET(0)
    }

    /**
     * Callers must use value rather than the enum name, since names such as APP_ID_TIME differ
     * from the strings they hold.
     */
    enum class SelmeMexKey(val value: String) {
        LIVE_RAMP_TC_STRING_KEY("LR_TCString"),
        LIVE_RAMP_AUDIT_ID_KEY("LR_auditId"),
        APP_ID_TIME("LR_appId"),
        LAST_USER_INTERACTION_TIME("LR_lastShownTime"),
        NEXT_RESURFACE_TIME("LR_nextResurfaceTime"),
        GVL_UPDATED("LR_gvlUpdated"),
        CONFIGURATION_UPDATED("LR_configurationUpdated"),
        CONSENT_ACCEPT("LR_consentAccept"),
        CONSENT_DENY("LR_consentDeny")
    }

    /**
     * These strings match the key names of the IAB Transparency and Consent Framework, so they
     * must stay exactly as written, case included, for any code that looks them up by the standard
     * names.
     */
    enum class IabTcfKey(val value: String) {
        IABTCF_CMP_SDK_ID_KEY("IABTCF_CmpSdkID"),
        IABTCF_CMP_SDK_VERSION_KEY("IABTCF_CmpSdkVersion"),
        IABTCF_POLICY_VERSION_KEY("IABTCF_PolicyVersion"),
        IABTCF_GDPR_APPLIES_KEY("IABTCF_gdprApplies"),
        IABTCF_PUBLISHER_CC_KEY("IABTCF_PublisherCC"),
        IABTCF_PURPOSE_ONE_TREATMENT_KEY("IABTCF_PurposeOneTreatment"),
        IABTCF_USE_NON_STANDARD_STACKS_KEY("IABTCF_UseNonStandardStacks"),
        IABTCF_TC_STRING_KEY("IABTCF_TCString"),
        IABTCF_VENDOR_CONSENTS_KEY("IABTCF_VendorConsents"),
        IABTCF_VENDOR_LEGITIMATE_INTERESTS_KEY("IABTCF_VendorLegitimateInterests"),
        IABTCF_PURPOSE_CONSENTS_KEY("IABTCF_PurposeConsents"),
        IABTCF_PURPOSE_LEGITIMATE_INTERESTS_KEY("IABTCF_PurposeLegitimateInterests"),
        IABTCF_SPECIAL_FEATURES_OPT_INS_KEY("IABTCF_SpecialFeaturesOptIns"),
        IABTCF_PUBLISHER_RESTRICTIONS_KEY("IABTCF_PublisherRestrictions"),
        IABTCF_PUBLISHER_CONSENT_KEY("IABTCF_PublisherConsent"),
        IABTCF_PUBLISHER_LEGITIMATE_INTERESTS_KEY("IABTCF_PublisherLegitimateInterests"),
        IABTCF_PUBLISHER_CUSTOM_PURPOSES_CONSENTS_KEY("IABTCF_PublisherCustomPurposesConsents"),
        IABTCF_PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS_KEY(
            "IABTCF_PublisherCustomPurposesLegitimateInterests"
        ),
        IABTCF_ADDTLCONSENT_KEY("IABTCF_AddtlConsent")
    }

    companion object {
        val instance = IconMapper()
        val charset: Charset = Charsets.UTF_8

        /**
         * Enum values() builds a new array on each call, so each set of keys is computed once
         * here.
         */
        val selmeMexKeys = SelmeMexKey.values()
        val iabTcfKeys = IabTcfKey.values()

        private val fontMap: Map<String, Int> = mapOf(
            "OpenSans" to R.font.lr_privacy_manager_open_sans_regular,
            "OpenSans-Bold" to R.font.lr_privacy_manager_open_sans_bold,
            "OpenSans-Semibold" to R.font.lr_privacy_manager_open_sans_semi_bold
        )

        /**
         * "no_icon" maps to 0, which Android uses for "no resource". Lookups can therefore tell an
         * explicit no-icon entry (0) from an unknown name (null from get).
         */
        val privacyIconIds: Map<String, Int> = mapOf(
            "consent" to R.drawable.lr_privacy_manager_ic_content,
            "done_all" to R.drawable.lr_privacy_manager_ic_done_all_white_24dp,
            "data_used" to R.drawable.lr_privacy_manager_ic_how_data_used,
            "measurement" to R.drawable.lr_privacy_manager_ic_measurement,
            "not_interested_black" to R.drawable.lr_privacy_manager_ic_not_interested_black_24dp,
            "not_interested_white" to R.drawable.lr_privacy_manager_ic_not_interested_white_24dp,
            "personalization" to R.drawable.lr_privacy_manager_ic_personalization,
            "preview" to R.drawable.lr_privacy_manager_ic_preview,
            "privacy_policy" to R.drawable.lr_privacy_manager_ic_privacy_policy,
            "storage_and_access" to R.drawable.lr_privacy_manager_ic_storage_and_access,
            "processing_data" to R.drawable.lr_privacy_manager_ic_who_is_processing_data,
            "why_data" to R.drawable.lr_privacy_manager_ic_why_data_used,
            "arrow_left" to R.drawable.lr_privacy_manager_ic_arrow_left,
            "arrow_left_white" to R.drawable.lr_privacy_manager_ic_arrow_left_white,
            "arrow_down" to R.drawable.lr_privacy_manager_ic_arrow_down_dark,
            "arrow_down_white" to R.drawable.lr_privacy_manager_ic_arrow_down_white,
            "no_icon" to 0
        )

        /**
         * Several names share one drawable; "how-is-my-data-used" and "lr-icons-new-topic-13" both
         * map to ic_20. The map therefore cannot be reversed without losing entries. There is no
         * "no_icon" entry here, so unknown names give null.
         */
        val topicIconIds: Map<String, Int> = mapOf(
            "consent" to R.drawable.ic_4,
            "cookie" to R.drawable.ic_5,
            "how-is-my-data-used" to R.drawable.ic_20,
            "lr-icons-new-topic-1" to R.drawable.ic_11,
            "lr-icons-new-topic-2" to R.drawable.ic_12,
            "lr-icons-new-topic-3" to R.drawable.ic_14,
            "lr-icons-new-topic-4" to R.drawable.ic_13,
            "lr-icons-new-topic-5" to R.drawable.ic_15,
            "lr-icons-new-topic-6" to R.drawable.ic_36,
            "lr-icons-new-topic-7" to R.drawable.ic_26,
            "lr-icons-new-topic-8" to R.drawable.ic_37,
            "lr-icons-new-topic-9" to R.drawable.ic_37,
            "lr-icons-new-topic-10" to R.drawable.ic_23,
            "lr-icons-new-topic-11" to R.drawable.ic_30,
            "lr-icons-new-topic-12" to R.drawable.ic_0,
            "lr-icons-new-topic-13" to R.drawable.ic_20,
            "lr-icons-new-topic-14" to R.drawable.ic_2,
            "lr-icons-new-topic-15" to R.drawable.ic_24,
            "processing" to R.drawable.ic_19,
            "purposes" to R.drawable.ic_18,
            "used" to R.drawable.ic_8
        )
    }

}
