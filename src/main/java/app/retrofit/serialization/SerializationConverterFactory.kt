/*
 * Retrofit converter factory that looks up a kotlinx serializer for each declared type. It hands
 * that serializer to the request or response converter. It never returns null, so Retrofit sends
 * every body type through it.
 */
package app.retrofit.serialization

import kotlinx.serialization.serializer
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

internal class SerializationConverterFactory(
    private val contentType: MediaType,
    private val serializer: SerializerHolder
) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        val format = (serializer as SerializerHolder.FormatSerializer).format
        // The module lookup throws when the type has no serializer, which surfaces as a Retrofit
        // setup error for that method.
        val loader = format.serializersModule.serializer(type)
        return ResponseConverter<Any>(loader, serializer)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // This step needs only a SerialFormat. The Json cast happens later, inside convert.
        val format = (serializer as SerializerHolder.FormatSerializer).format
        val saver = format.serializersModule.serializer(type)
        return RequestConverter<Any>(contentType, saver, serializer)
    }
}
