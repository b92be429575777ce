/*
 * Reads and writes consent values in the given SharedPreferences under keys taken from
 * IconMapper's key enums. On construction, if no TC string is stored, it writes default publisher
 * settings. Integer reads use -1 for a missing value, and string reads use null. Writes go through
 * apply(), which updates memory at once and persists to disk in the background.
 */
package app.storage

import android.content.SharedPreferences
import com.selmemex.mobilesdk.util.IconMapper

internal class ConsentSource(defaultSharedPreferences : SharedPreferences) {

    /**
     * Recomputed on every access from the stored TC string; null and empty count alike.
     */
    private val isEmpty: Boolean get() : Boolean {
        return getTcString().isNullOrEmpty()
    }

    /**
     * Translates the -1 sentinel into null.
     */
    fun getGdprApplies(): Int? {
        val gdprApplies = readInt(
            preferences,
            IconMapper.IabTcfKey.IABTCF_GDPR_APPLIES_KEY.value
        )

        return gdprApplies.takeIf { it != -1 }
    }

    /**
     * Writes the fixed values 3 for CMP id, 1 for SDK version and 2 for policy version, alongside
     * the given country code and purpose-one treatment.
     */
    fun savePublisherSettings(publisherCC: String, purposeOneTreatment: Int) {
        writeInt(
            preferences,
            IconMapper.IabTcfKey.IABTCF_CMP_SDK_ID_KEY.value,
            3
        )
        writeInt(
            preferences,
            IconMapper.IabTcfKey.IABTCF_CMP_SDK_VERSION_KEY.value,
            1
        )
        writeInt(
            preferences,
            IconMapper.IabTcfKey.IABTCF_POLICY_VERSION_KEY.value,
            2
        )
        writeString(
            preferences,
            IconMapper.IabTcfKey.IABTCF_PUBLISHER_CC_KEY.value,
            publisherCC
        )
        writeInt(
            preferences,
            IconMapper.IabTcfKey.IABTCF_PURPOSE_ONE_TREATMENT_KEY.value,
            purposeOneTreatment
        )

    }

    fun getTcString(): String ? {
        return readString(
            preferences,
            IconMapper.IabTcfKey.IABTCF_TC_STRING_KEY.value
        )
    }

    fun getSelmeMexTcString(): String? {
        return readString(
            preferences,
            IconMapper.SelmeMexKey.LIVE_RAMP_TC_STRING_KEY.value
        )
    }

    fun getSelmeMexAuditId(): String? {
        return readString(
            preferences,
            IconMapper.SelmeMexKey.LIVE_RAMP_AUDIT_ID_KEY.value
        )
    }

    /**
     * Stored as a decimal string, not as a long.
     */
    fun saveNextResurfaceTime(TTL: Long) {
        writeString(
            preferences,
            IconMapper.SelmeMexKey.NEXT_RESURFACE_TIME.value,
            TTL.toString()
        )
    }

    fun readString(preferences: SharedPreferences, key: String): String? {
        return preferences.getString(key, null)
    }

    /**
     * A null value removes the key, as SharedPreferences.Editor.putString does with null.
     */
    fun writeString(preferences: SharedPreferences, key: String, value: String?) {
        preferences.edit()
            .putString(key, value)
            .apply()
    }

    // -1 marks a missing value
    fun readInt(preferences: SharedPreferences, key: String): Int {
        return preferences.getInt(key, -1)
    }

    fun writeInt(preferences : SharedPreferences, key: String, value: Int) {
        preferences.edit()
            .putInt(key, value)
            .apply()
    }


    /**
     * Must stay declared above the init block, because properties and init blocks run in
     * declaration order and init reads preferences through isEmpty.
     */
    val preferences: SharedPreferences = defaultSharedPreferences

    init {
        if (isEmpty) {
            // Writes country code "AA" and purpose-one treatment 0 only when no TC string exists
            // yet.
            savePublisherSettings("AA", 0)
        }
    }
}
