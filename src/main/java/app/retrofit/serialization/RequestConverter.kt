/*
 * Serializes a Retrofit request value to JSON text and wraps it in a body with the configured
 * content type.
 */
package app.retrofit.serialization

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter

internal class RequestConverter<T>(
    private val contentType: MediaType,
    private val saver: SerializationStrategy<T>,
    private val serializer: SerializerHolder
) : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        // Throws ClassCastException unless the holder is a FormatSerializer whose format is Json.
        val format = (serializer as SerializerHolder.FormatSerializer).format as Json
        val string = format.encodeToString(saver, value)
        return RequestBody.create(contentType, string)
    }
}
