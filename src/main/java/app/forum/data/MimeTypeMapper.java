/*
 * Wraps the platform MimeTypeMap lookup and turns null input into a null result.
 */
package app.forum.data;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Mime type of a file extension.
 */
public class MimeTypeMapper {

    /** The type for the extension ("jpg", "PNG", ...), or null when it is unknown. */
    public static String fromExtension(String extension) {
        if (extension == null) {
            return null;
        }
        // Lowercased with Locale.US, so "JPG" matches the table and locale-specific case rules
        // cannot change the key.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }
}
