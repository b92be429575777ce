/*
 * Converts a TCStringDataRequest to and from a JSON string so Room can keep it in one column; both
 * directions map null to null.
 */
package com.selmemex.mobilesdk.database

import androidx.room.TypeConverter
import com.selmemex.mobilesdk.model.TCStringDataRequest
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

class TCStringRequestConverter {
    // Encodes the request payload into JSON so it can be stored in the database.
    @TypeConverter
    fun toJson(request: TCStringDataRequest?): String? {
        return request?.let { value ->
            Json(from = Json.Default) {
                ignoreUnknownKeys = true
            }.encodeToString(serializer<TCStringDataRequest>(), value)
        }
    }

    /**
     * Unknown keys are ignored, so stored JSON with extra fields still decodes; malformed JSON
     * makes decodeFromString throw.
     */
    @TypeConverter
    fun toTcStringDataRequest(json: String?): TCStringDataRequest? {
        return json?.let { Json { ignoreUnknownKeys = true }.decodeFromString(serializer<TCStringDataRequest>(), it) }
    }
}
