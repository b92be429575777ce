/*
 * Turns one accepted-file entry into a mime type, never null for non-null input.
 */
package app.forum.data;

/** Mime type for an accepted-file entry, which is an extension ("pdf", ".zip") or already a type. */
public class MimeTypes {

    public static String getMimeType(String entry) {
        if (entry == null) return null;
        String e = entry.trim();
        // For example, " .PDF" becomes "PDF" and then application/pdf, "image/png" is returned as
        // it is, and an unknown "xyz" falls back to application/octet-stream.
        if (e.contains("/")) return e;
        if (e.startsWith(".")) e = e.substring(1);
        String type = MimeTypeMapper.fromExtension(e);
        return type == null ? "application/octet-stream" : type;
    }
}
