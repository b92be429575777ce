package com.selmemex.mobilesdk.database

import androidx.room.TypeConverter
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

class IntListJsonConverter {
    // Decodes a JSON blob back into a list of integers.
    @TypeConverter
    fun parseIntList(json: String?): List<Int>? {
        // Null stays null; "[1,2,3]" decodes to listOf(1, 2, 3), and non-integer elements throw.
        return json?.let { data ->
            Json(from = Json.Default) {
                ignoreUnknownKeys = true
            }.decodeFromString(serializer<List<Int>>(), data)
        }
    }

    // Encodes an integer list into JSON for storage.
    @TypeConverter
    fun serializeIntList(value: List<Int>): String {
        // An empty list encodes as "[]", not null.
        return Json(from = Json.Default) {
            ignoreUnknownKeys = true
        }.encodeToString(serializer<List<Int>>(), value)
    }
}
