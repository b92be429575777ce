/*
 * Decodes a Retrofit response body as JSON using the given deserializer. Any cast failure or
 * malformed text throws out of convert.
 */
package app.retrofit.serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import okhttp3.ResponseBody
import retrofit2.Converter

internal class ResponseConverter<T>(
    private val loader: DeserializationStrategy<T>,
    private val serializer: SerializerHolder
) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        val format = (serializer as SerializerHolder.FormatSerializer).format as Json
        // string() reads the whole body into memory and consumes it, so the body cannot be read
        // again.
        return format.decodeFromString(loader, value.string())
    }
}
