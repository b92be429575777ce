/*
 * Encodes bytes as URL-safe Base64 without padding or line breaks, the same flags the parser
 * decodes with.
 */
package app.consent3

import android.util.Base64

internal class Base64Encoder {
    fun encode(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

}
