package com.selmemex.mobilesdk.database

import androidx.room.TypeConverter
import com.selmemex.mobilesdk.model.Disclosure
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

class DisclosureJsonConverter {
    // Decodes a stored JSON blob back into a list of Disclosure Objects.
    @TypeConverter
    fun parseDisclosures(json: String?): List<Disclosure>? {
        // A null column yields a null list; malformed JSON throws a SerializationException.
        return json?.let { data ->
            Json(from = Json.Default) {
                // Stored fields that Disclosure does not declare are skipped instead of failing
                // the decode.
                ignoreUnknownKeys = true
            }.decodeFromString(serializer<List<Disclosure>>(), data)
        }
    }

    // Encodes the disclosures list into a JSON blob for storage.
    @TypeConverter
    fun serializeDisclosures(value: List<Disclosure>): String {
        return Json(from = Json.Default) {
            ignoreUnknownKeys = true
        }.encodeToString(serializer<List<Disclosure>>(), value)
    }
}
