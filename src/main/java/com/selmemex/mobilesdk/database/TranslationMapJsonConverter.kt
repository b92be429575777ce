package com.selmemex.mobilesdk.database

import androidx.room.TypeConverter
import com.selmemex.mobilesdk.model.Translation
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

class TranslationMapJsonConverter {
    // Decodes a JSON blob back into a map of keys to translations.
    @TypeConverter
    fun parseTranslations(json: String?): Map<String?, Translation?>? {
        // A null column yields null; a JSON null value becomes a null Translation.
        return json?.let { data ->
            Json(from = Json.Default) {
                // Unknown fields inside each stored Translation are skipped, so removed properties
                // don't break reading existing rows.
                ignoreUnknownKeys = true
            }.decodeFromString(serializer<Map<String?, Translation?>>(), data)
        }
    }

    // Encodes the translations map into a JSON blob for storage.
    @TypeConverter
    fun serializeTranslations(value: Map<String?, Translation?>): String {
        return Json(from = Json.Default) {
            ignoreUnknownKeys = true
        }.encodeToString(serializer<Map<String?, Translation?>>(), value)
    }
}
