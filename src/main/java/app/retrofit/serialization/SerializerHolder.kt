/*
 * Sealed holder whose one variant carries the SerialFormat the converters read.
 */
package app.retrofit.serialization

import kotlinx.serialization.SerialFormat

internal sealed class SerializerHolder {
    class FormatSerializer(val format: SerialFormat) : SerializerHolder()
}
