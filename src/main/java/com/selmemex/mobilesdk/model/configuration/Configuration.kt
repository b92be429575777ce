/*
 * Holds the SDK's configuration settings, read from JSON and completed from a built-in default
 * JSON document. Building from bytes or a file path runs createConfiguration. It checks the text
 * with org.json, decodes it into a separate instance with kotlinx.serialization, fills nulls from
 * the defaults, validates the result, then copies it onto this object. Read, parse or validation
 * failures are logged through FeedHelper and end in an IllegalArgumentException. The one exception
 * is getFromUrl, which turns read errors into a null that parseFile then rejects. equals, hashCode
 * and toString are assembled with Apache Commons Lang builders.
 */
package com.selmemex.mobilesdk.model.configuration

import app.feed.helper.FeedHelper
import com.selmemex.mobilesdk.util.IconMapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException

@Serializable
class Configuration(
    var cmpId: Int? = null,
    var appId: String? = null,
    var cmpVersion: Int? = null,
    @SerialName("configVersion")
    var configurationVersion: Int? = null,
    var logging: Boolean? = null,
    @SerialName("suppressUI")
    var suppressUserInterface: Boolean? = null,
    var displayNotice: Boolean? = null,
    var defaultLocale: String? = null,
    var publisherCountry: String? = null,
    var purposeOneTreatment: Boolean? = null,
    var useNonStandardStacks: Boolean? = null,
    var redisplayAfter: Delay? = null,
    var consentDataConfig: ConsentDataConfiguration? = null,
    var geoTargeting: GeoTargeting? = null,
    var supportedLocales: Set<String>? = null,
    var topics: Topics? = null,
    var localization: Localization? = null,
    var uiConfig: UiConfigTypes? = null,
    var disclosure: Disclosure? = null,
    var libraryVersion: Int? = null,
    var noticeConfig: NoticeConfig? = null
) {
    /**
     * These helpers work on any instance passed in. createConfiguration calls them on the freshly
     * parsed copy before anything is copied onto this.
     */
    companion object {
        /**
         * Gives false for null. When consentDataConfig is present, the result is whatever its own
         * isValid returns. When it is absent, the result is true, so a configuration without
         * consent data always passes.
         */
        fun isValid(configuration: Configuration?): Boolean {
            if (configuration == null) {
                return false
            }
            // The return inside let exits isValid itself, not only the lambda. A non-null
            // consentDataConfig therefore decides the whole result, and the final return true is
            // reached only when it is null.
            configuration.consentDataConfig?.let { consentDataConfig ->
                return consentDataConfig.isValid()
            }
            return true
        }

        /**
         * Mutates the argument in place and returns nothing. Each property listed below is
         * replaced only when it is null, so explicit values, including false, zero and empty
         * collections, are kept. For example, logging null becomes false from the default, while
         * logging true stays true. libraryVersion is not in the list, so it stays as decoded.
         */
        fun setDefaultValues(configuration: Configuration) {
            // A fresh Json instance decodes the default text on every call. ignoreUnknownKeys is
            // required because the default document carries keys with no matching property, such
            // as minConfigVersion, and strict decoding would throw on them.
            Json { ignoreUnknownKeys = true }
                .decodeFromString<Configuration>(defaultConfigurationJson).let { defaultConfiguration ->
                    configuration.apply {
                        // With the default document, a missing cmpId becomes 3; a cmpId supplied
                        // by the input is left unchanged.
                        cmpId = cmpId ?: defaultConfiguration.cmpId
                        appId = appId ?: defaultConfiguration.appId
                        cmpVersion = cmpVersion ?: defaultConfiguration.cmpVersion
                        configurationVersion = configurationVersion ?: defaultConfiguration.configurationVersion
                        logging = logging ?: defaultConfiguration.logging
                        suppressUserInterface = suppressUserInterface ?: defaultConfiguration.suppressUserInterface
                        displayNotice = displayNotice ?: defaultConfiguration.displayNotice
                        defaultLocale = defaultLocale ?: defaultConfiguration.defaultLocale
                        publisherCountry = publisherCountry ?: defaultConfiguration.publisherCountry
                        purposeOneTreatment = purposeOneTreatment ?: defaultConfiguration.purposeOneTreatment
                        useNonStandardStacks = useNonStandardStacks ?: defaultConfiguration.useNonStandardStacks
                        redisplayAfter = redisplayAfter ?: defaultConfiguration.redisplayAfter
                        // Defaults work per top-level property only. If the input supplies any
                        // consentDataConfig object, none of its nested fields are filled from the
                        // default one. The same holds for uiConfig, geoTargeting and the other
                        // object-valued properties.
                        consentDataConfig = consentDataConfig ?: defaultConfiguration.consentDataConfig
                        geoTargeting = geoTargeting ?: defaultConfiguration.geoTargeting
                        supportedLocales = supportedLocales ?: defaultConfiguration.supportedLocales
                        topics = topics ?: defaultConfiguration.topics
                        localization = localization ?: defaultConfiguration.localization
                        uiConfig = uiConfig ?: defaultConfiguration.uiConfig
                        disclosure = disclosure ?: defaultConfiguration.disclosure
                        noticeConfig = noticeConfig ?: defaultConfiguration.noticeConfig
                    }
                }
        }

        /**
         * The built-in fallback document that setDefaultValues decodes. Its keys use the serial
         * names, configVersion and suppressUI, rather than the Kotlin property names. Keys with no
         * matching property are dropped during decoding. Adding a default for a new property
         * therefore needs both a key here and a line in setDefaultValues.
         */
        const val defaultConfigurationJson = "{\n" +
                "  \"cmpId\": 3,\n" +
                "  \"appId\": \"\",\n" +
                "  \"cmpVersion\": 0,\n" +
                "  \"configVersion\": 0,\n" +
                "  \"minConfigVersion\": 1,\n" +
                "  \"logging\": false,\n" +
                "  \"suppressUI\": false,\n" +
                "  \"publisherCountry\": \"\",\n" +
                "  \"purposeOneTreatment\": false,\n" +
                "  \"useNonStandardStacks\": false,\n" +
                "  \"displayNotice\": true,\n" +
                "  \"redisplayAfter\": {\n" +
                "    \"accept\": 31536000,\n" +
                "    \"reject\": 31536000,\n" +
                "    \"vendorChange\": 2592000,\n" +
                "    \"configChange\": 2592000\n" +
                "  },\n" +
                "  \"consentDataConfig\": {\n" +
                "    \"vendors\": [],\n" +
                "    \"lockedPurposesPerVendor\": [],\n" +
                "    \"handleLegIntOnAcceptAndDenyAll\": false,\n" +
                "    \"purposeOneTreatment\": false,\n" +
                "    \"publisherCC\": \"\",\n" +
                "    \"publisher\": {\n" +
                "      \"enabled\": false,\n" +
                "      \"purposes\": [],\n" +
                "      \"legIntPurposes\": [],\n" +
                "      \"lockedPurposes\": [],\n" +
                "      \"specialPurposes\": [],\n" +
                "      \"features\": [],\n" +
                "      \"name\": \"Publisher / Brand\",\n" +
                "      \"policyUrl\": \"https://publisher.example/policy\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"geoTargeting\": {\n" +
                "    \"allCountries\": false,\n" +
                "    \"countries\": [\n" +
                "      \"AT\",\n" +
                "      \"BE\",\n" +
                "      \"BG\",\n" +
                "      \"HR\",\n" +
                "      \"CY\",\n" +
                "      \"CZ\",\n" +
                "      \"DK\",\n" +
                "      \"EE\",\n" +
                "      \"FI\",\n" +
                "      \"FR\",\n" +
                "      \"DE\",\n" +
                "      \"GR\",\n" +
                "      \"HU\",\n" +
                "      \"IE\",\n" +
                "      \"IT\",\n" +
                "      \"LT\",\n" +
                "      \"LV\",\n" +
                "      \"LU\",\n" +
                "      \"MT\",\n" +
                "      \"NL\",\n" +
                "      \"PL\",\n" +
                "      \"PT\",\n" +
                "      \"RO\",\n" +
                "      \"SK\",\n" +
                "      \"SI\",\n" +
                "      \"ES\",\n" +
                "      \"SE\",\n" +
                "      \"GB\"\n" +
                "    ],\n" +
                "    \"includeSelection\": true\n" +
                "  },\n" +
                "  \"supportedLocales\": [\n" +
                "    \"en\"\n" +
                "  ],\n" +
                "  \"defaultLocale\": \"en\",\n" +
                "  \"topics\": {},\n" +
                "  \"localization\": {},\n" +
                "  \"uiConfig\": {\n" +
                "    \"globalUiConfig\": {\n" +
                "      \"acceptBtnVisibility\": true,\n" +
                "      \"acceptAllDialogEnabled\": true,\n" +
                "      \"saveAndExitDialogEnabled\": true,\n" +
                "      \"saveAndExitEnabled\": true,\n" +
                "      \"denyBtnVisibility\": true,\n" +
                "      \"denyAllDialogEnabled\": true,\n" +
                "      \"denyAllAction\": 0,\n" +
                "      \"denyRestrictions\": 0,\n" +
                "      \"headerShowCloseBtn\": false,\n" +
                "      \"headerShowLogo\": true,\n" +
                "      \"closeDialogEnabled\": true,\n" +
                "      \"titleAlignment\": \"center\",\n" +
                "      \"rejectAllFirstLayerVisibility\": true,\n" +
                "      \"rejectAllSecondLayerVisibility\": true,\n" +
                "      \"backToNoticeVisibility\": false,\n" +
                "      \"androidCustomFont\": {\n" +
                "        \"useCustomFont\": false,\n" +
                "        \"regularFontName\": \"\",\n" +
                "        \"semiBoldFontName\": \"\",\n" +
                "        \"boldFontName\": \"\"\n" +
                "      },\n" +
                "      \"iOSCustomFont\": {\n" +
                "        \"useCustomFont\": false,\n" +
                "        \"regularFontName\": \"\",\n" +
                "        \"semiBoldFontName\": \"\",\n" +
                "        \"boldFontName\": \"\"\n" +
                "      }\n" +
                "    },\n" +
                "    \"darkMode\": {\n" +
                "      \"backgroundColor\": \"#000000\",\n" +
                "      \"headerColor\": \"#4a4949\",\n" +
                "      \"tabTitleFontColor\": \"#73c06b\",\n" +
                "      \"paragraphFontColor\": \"#ffffff\",\n" +
                "      \"accentFontColor\": \"#ff8b00\",\n" +
                "      \"navigationLinkFontColor\": \"#ff8b00\",\n" +
                "      \"acceptBtn\": {\n" +
                "        \"bgColor\": \"#f68d2e\",\n" +
                "        \"strokeColor\": \"#f68d2e\",\n" +
                "        \"textColor\": \"#ffffff\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"saveAndExitBtn\": {\n" +
                "        \"bgColor\": \"#00FFFFFF\",\n" +
                "        \"strokeColor\": \"#f68d2e\",\n" +
                "        \"textColor\": \"#f68d2e\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"denyBtn\": {\n" +
                "        \"bgColor\": \"#00FFFFFF\",\n" +
                "        \"strokeColor\": \"#C1C1C1\",\n" +
                "        \"textColor\": \"#C1C1C1\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"manageSettingsBtn\": {\n" +
                "        \"bgColor\": \"#00FFFFFF\",\n" +
                "        \"strokeColor\": \"#f68d2e\",\n" +
                "        \"textColor\": \"#f68d2e\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"headerLogoUrl\": \"https://assets.example/fingerprint-logo-white.png\"\n" +
                "    },\n" +
                "    \"normalMode\": {\n" +
                "      \"backgroundColor\": \"#ffffff\",\n" +
                "      \"headerColor\": \"#4a4949\",\n" +
                "      \"tabTitleFontColor\": \"#73c06b\",\n" +
                "      \"paragraphFontColor\": \"#48484A\",\n" +
                "      \"accentFontColor\": \"#48484A\",\n" +
                "      \"navigationLinkFontColor\": \"#48484A\",\n" +
                "      \"acceptBtn\": {\n" +
                "        \"bgColor\": \"#48484A\",\n" +
                "        \"strokeColor\": \"#48484A\",\n" +
                "        \"textColor\": \"#ffffff\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"saveAndExitBtn\": {\n" +
                "        \"bgColor\": \"#00FFFFFF\",\n" +
                "        \"strokeColor\": \"#48484A\",\n" +
                "        \"textColor\": \"#48484A\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"denyBtn\": {\n" +
                "        \"bgColor\": \"#00FFFFFF\",\n" +
                "        \"strokeColor\": \"#48484A\",\n" +
                "        \"textColor\": \"#48484A\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"manageSettingsBtn\": {\n" +
                "        \"bgColor\": \"#00FFFFFF\",\n" +
                "        \"strokeColor\": \"#48484A\",\n" +
                "        \"textColor\": \"#48484A\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"headerLogoUrl\": \"https://assets.example/fingerprint-logo-white.png\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"noticeConfig\": {\n" +
                "    \"resurfacingElaboration\": \"noToggle\"\n" +
                "  },\n" +
                "  \"disclosure\": {\n" +
                "    \"hide\": false,\n" +
                "    \"hideCustomPurposes\": false,\n" +
                "    \"stacks\": [\n" +
                "      1,\n" +
                "      42\n" +
                "    ]\n" +
                "  }\n" +
                "}"
    }

    /**
     * Delegates to the primary constructor with every property null, then lets createConfiguration
     * overwrite them. Null, malformed or invalid bytes make the constructor throw
     * IllegalArgumentException, so no partly filled object is returned.
     */
    constructor(byteArray: ByteArray?) : this() {
        createConfiguration(byteArray)
    }

    /**
     * The string is opened as a local file through java.io.File, not fetched over a network. A
     * path that cannot be read yields null bytes, which createConfiguration rejects by throwing.
     */
    constructor(url: String) : this() {
        val bytes = getFromUrl(url)
        createConfiguration(bytes)
    }

    /**
     * The order matters. Defaults are applied before isValid so that an input without
     * consentDataConfig is checked against the default one. Parsing into a separate instance means
     * this object is only written by setConfiguration, after validation has passed.
     */
    private fun createConfiguration(byteArray: ByteArray?) {
        val configuration: Configuration = parseFile(byteArray)
        setDefaultValues(configuration)
        if (isValid(configuration)) {
            setConfiguration(configuration)
        } else {
            // The failure is reported through FeedHelper.logError first, and then the exception
            // carries a separate message to the caller.
            FeedHelper.logError(
                this,
                "Invalid configuration data provided. Default configuration will be used."
            )
            throw IllegalArgumentException("Invalid configuration data error. Please provide valid configuration data.")
        }
    }

    // Reads the whole local file at the given path; returns null on any failure
    private fun getFromUrl(urlFile: String): ByteArray? {
        // Every failure inside the try is turned into a null return after logging, so this method
        // itself never throws to createConfiguration.
        return try {
            val fileJSONConfig = File(urlFile)
            // The buffer is sized from fis.available() and filled with a single read call.
            val fis = FileInputStream(fileJSONConfig)
            val byteArrayJSONConfig = ByteArray(fis.available())
            fis.read(byteArrayJSONConfig)
            fis.close()
            // Logged only after the bytes were read and the stream was closed without an
            // exception.
            FeedHelper.logInfo(
                this,
                "Prepared fallback configuration."
            )
            byteArrayJSONConfig
        } catch (exceptionReadingData: IOException) {
            FeedHelper.logError(
                this,
                "Loading fallback configuration file from assets failed."
            )
            // The null returned here makes parseFile throw its reading-data
            // IllegalArgumentException.
            null
        } catch (exceptionReadingJson: JSONException) {
            FeedHelper.logError(this, "Fallback configuration file is not a valid JSON.")
            null
        } catch (otherException: Exception) {
            FeedHelper.logError(this, "Loading configuration failed.")
            null
        }
    }

    /**
     * Works in two stages. The text is first checked as JSON syntax with org.json, and only then
     * decoded into a Configuration with kotlinx.serialization.
     */
    private fun parseFile(byteArray: ByteArray?): Configuration {
        // Null input, including the null that getFromUrl returns on a read failure, is logged and
        // rejected before any decoding is attempted.
        if (byteArray == null) {
            FeedHelper.logError(
                this,
                "Reading data error. Please provide valid fallback configuration url."
            )
            throw IllegalArgumentException("Reading data error. Please provide valid fallback configuration url.")
        }
        // The bytes are decoded with the charset held in IconMapper.charset, so both JSON parsers
        // see the same text.
        val json = String(byteArray, IconMapper.charset)
        try {
            // The JSONObject is built only to check syntax and is then discarded. The top-level
            // value must be an object: a document such as [1] throws JSONException and becomes an
            // IllegalArgumentException.
            JSONObject(json)
        } catch (exceptionReadingJson: JSONException) {
            FeedHelper.logError(
                this,
                "Reading configuration json error. Please provide valid fallback configuration url."
            )
            throw IllegalArgumentException("Reading configuration json error. Please provide valid fallback configuration url.")
        } catch (otherException: Exception) {
            FeedHelper.logError(this, "Reading configuration unknown error occurred.")
            throw IllegalArgumentException("Reading configuration json error. Please provide valid fallback configuration url.")
        }
        // This decode sits outside the try. A type mismatch, such as "cmpId": "x", raises
        // kotlinx.serialization's SerializationException straight to the caller. That class
        // extends IllegalArgumentException, so callers catching IllegalArgumentException still
        // receive it.
        return Json { ignoreUnknownKeys = true }
            .decodeFromString<Configuration>(json)
    }

    /**
     * Copies property references from the validated instance onto this one. Nested objects such as
     * uiConfig or consentDataConfig end up shared between the two instances rather than
     * duplicated. The parsed instance is not used after this call.
     */
    private fun setConfiguration(configuration: Configuration) {
        cmpId = configuration.cmpId
        appId = configuration.appId
        cmpVersion = configuration.cmpVersion
        configurationVersion = configuration.configurationVersion
        logging = configuration.logging
        suppressUserInterface = configuration.suppressUserInterface
        displayNotice = configuration.displayNotice
        defaultLocale = configuration.defaultLocale
        publisherCountry = configuration.publisherCountry
        purposeOneTreatment = configuration.purposeOneTreatment
        useNonStandardStacks = configuration.useNonStandardStacks
        redisplayAfter = configuration.redisplayAfter
        consentDataConfig = configuration.consentDataConfig
        geoTargeting = configuration.geoTargeting
        supportedLocales = configuration.supportedLocales
        topics = configuration.topics
        localization = configuration.localization
        uiConfig = configuration.uiConfig
        useNonStandardStacks = configuration.useNonStandardStacks
        libraryVersion = configuration.libraryVersion
        disclosure = configuration.disclosure
        noticeConfig = configuration.noticeConfig
    }

    /**
     * Starts with an identity check and a type check, then compares the appended properties in
     * order through EqualsBuilder. Each comparison relies on the equals of that property's own
     * type, for example Delay or UiConfigTypes.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Configuration) return false
        return EqualsBuilder().apply {
            // Once one pair differs, EqualsBuilder skips the remaining appends and isEquals stays
            // false. Each pair is compared with equals, and two nulls count as equal.
            append(appId, other.appId)
            append(cmpVersion, other.cmpVersion)
            append(configurationVersion, other.configurationVersion)
            append(logging, other.logging)
            append(suppressUserInterface, other.suppressUserInterface)
            append(displayNotice, other.displayNotice)
            append(defaultLocale, other.defaultLocale)
            append(publisherCountry, other.publisherCountry)
            append(purposeOneTreatment, other.purposeOneTreatment)
            append(useNonStandardStacks, other.useNonStandardStacks)
            append(redisplayAfter, other.redisplayAfter)
            append(consentDataConfig, other.consentDataConfig)
            append(geoTargeting, other.geoTargeting)
            append(supportedLocales, other.supportedLocales)
            append(topics, other.topics)
            append(localization, other.localization)
            append(uiConfig, other.uiConfig)
            append(libraryVersion, other.libraryVersion)
            append(disclosure, other.disclosure)
            append(uiConfig, other.uiConfig)
            append(noticeConfig, other.noticeConfig)
        }.isEquals
    }

    /**
     * HashCodeBuilder's no-argument constructor uses its fixed default seed and multiplier. The
     * result therefore depends on the order of the appends below, and each property type's own
     * hashCode feeds into it.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder().apply {
            append(cmpId)
            append(appId)
            append(cmpVersion)
            append(configurationVersion)
            append(logging)
            append(suppressUserInterface)
            append(displayNotice)
            append(defaultLocale)
            append(publisherCountry)
            append(purposeOneTreatment)
            append(useNonStandardStacks)
            append(redisplayAfter)
            append(consentDataConfig)
            append(geoTargeting)
            append(supportedLocales)
            append(topics)
            append(localization)
            append(uiConfig)
            append(libraryVersion)
            append(disclosure)
            append(noticeConfig)
        }.toHashCode()
    }

    /**
     * ToStringBuilder with a null style and a null buffer falls back to its default style and a
     * new buffer. The labels are literal strings, such as cmpID and librayVersion, so renaming a
     * property does not change the output.
     */
    override fun toString(): String {
        return ToStringBuilder(this, null, null).apply {
            append("cmpID", cmpId)
            append("appId", appId)
            append("cmpVersion", cmpVersion)
            append("configurationVersion", configurationVersion)
            append("logging", logging)
            append("suppressUserInterface", suppressUserInterface)
            append("displayNotice", displayNotice)
            append("defaultLocale", defaultLocale)
            append("publisherCountry", publisherCountry)
            append("purposeOneTreatment", purposeOneTreatment)
            append("useNonStandardStacks", useNonStandardStacks)
            append("redisplayAfter", redisplayAfter)
            append("consentDataConfig", consentDataConfig)
            append("geoTargeting", geoTargeting)
            append("supportedLocales", supportedLocales)
            append("topics", topics)
            append("localization", localization)
            append("uiConfig", uiConfig)
            append("librayVersion", libraryVersion)
            append("disclosure", disclosure)
            append("noticeConfig", noticeConfig)
        }.toString()
    }
}
