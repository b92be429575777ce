/*
 * Static text and byte helpers: null-tolerant emptiness checks, comma joining and splitting, URL
 * encoding and decoding, HTML tag stripping, UTF-8 conversion and file size formatting. Several
 * methods are thin aliases of others, and many turn null or failing input into a default instead
 * of throwing.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.regex.Pattern;


public class StringUtils {

    /**
     * Group 1 captures a link_source query value up to the next & or the end, ignoring case:
     * ?a=1&link_source=push&b=2 gives push.
     */
    public static final Pattern LINK_SOURCE_PATTERN = Pattern
            .compile("[?&]link_source=(.*?)(&|$)", Pattern.CASE_INSENSITIVE);

    public static String formatFileSize(float size) {
        String hrSize = null;

        // Binary thresholds, one decimal above bytes, formatted in the default locale: 1536 gives
        // 1.5 kB and 1000 gives 1000 bytes.
        if (size < 1024) {
            hrSize = String.format("%d bytes", (int) size);
        } else if (size < 1048576) {
            hrSize = String.format("%.1f kB", size / 1024);
        } else if (size < 1073741824) {
            hrSize = String.format("%.1f MB", size / 1048576);
        } else {
            hrSize = String.format("%.1f GB", size / 1073741824);
        }

        return hrSize;
    }

    /**
     * Checks if the string is null or empty
     *
     * @param suspect String to check
     * @return boolean To indicate if check passed
     */
    public static boolean isEmpty(final String suspect) {
        return suspect == null || suspect.length() == 0;
    }

    public static String urlEncode(String string) {
        if (string == null) {
            return "";
        } else {
            String encoded = "";
            try {
                // Form encoding, so a space becomes +; the fallback uses the platform default
                // charset.
                encoded = URLEncoder.encode(string, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encoded = URLEncoder.encode(string);
            }
            return encoded;
        }
    }

    public static String stripHtml(String html) {

        // Script and style blocks go first with their contents, because the generic tag pattern
        // would remove only their tags and leave the code as text; html must not be null.
        html = Pattern.compile("<script[^>]*?>[\\s\\S]*?<\\/script>", Pattern.CASE_INSENSITIVE)
                .matcher(html).replaceAll("");
        html = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>", Pattern.CASE_INSENSITIVE)
                .matcher(html).replaceAll("");

        return Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE).matcher(html).replaceAll("")
                .trim();
    }

    /**
     * Checks if the string is null or empty
     *
     * @param suspect String to check
     * @return boolean To indicate if check passed
     */
    public static boolean isEmpty(final CharSequence suspect) {
        return suspect == null || suspect.length() == 0;
    }


    /**
     * Joins an array with ","(comma), or returns defaultVal if the array is null.
     * reverse operation of splitToList()
     */
    public static String joinArray(Object[] ar, @NonNull String defaultVal) {
        if (ar == null) {
            return defaultVal;
        }
        StringBuilder sb = new StringBuilder();
        boolean isStart = true;
        // A null element throws inside the try and adds nothing, but its comma stays: [a, null, b]
        // gives a,,b, and an empty array gives an empty string.
        for (Object ob : ar) {
            if (isStart) {
                isStart = false;
            } else {
                try {
                    sb.append(",");
                } catch (Exception e) {
                    continue;
                }
            }
            try {
                sb.append(ob.toString());
            } catch (Exception e) {
                // ignored
            }
        }
        return sb.toString();
    }

    /**
     * Checks if the string is neither null nor empty
     *
     * @param s String to check
     * @return boolean To indicate if check passed
     */
    public static boolean isNotEmpty(final String s) {
        return (!isEmpty(s));
    }

    /**
     * reverse operation of joinArray()
     */
    public static ArrayList<String> splitToList(String ar) {
        ArrayList<String> ls = new ArrayList<>();
        if (isEmpty(ar)) {
            return ls;
        }
        // String.split drops trailing empty parts: a,,b, gives a, an empty string and b, while ,,
        // gives no parts. The round trip with joinArray holds only for elements without commas.
        String[] spr = ar.split(",");
        if (spr == null || spr.length == 0) {
            return ls;
        }
        Collections.addAll(ls, spr);
        return ls;
    }

    public static String decodeQuietly(String encodedUrl) {
        String url = encodedUrl;
        try {
            // Malformed escapes throw, and the input is then returned unchanged.
            url = java.net.URLDecoder.decode(encodedUrl, "UTF-8");
        } catch (Exception ignored) {
        }
        return url;
    }

    public static String encodeQuietly(String encodedUrl) {
        String url = encodedUrl;
        try {
            // On failure the input comes back unencoded.
            url = URLEncoder.encode(encodedUrl, "UTF-8");
        } catch (Exception ignored) {
        }
        return url;
    }

    public static byte[] getUtf8Bytes(String msg) {
        if (msg == null) {
            return new byte[0];
        } else {
            byte[] bytes = new byte[0];
            try {
                bytes = msg.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                bytes = msg.getBytes();
            }
            return bytes;
        }
    }

    @Deprecated
    public static byte[] removeCarriageReturns(byte[] src) {

        // Drops each \r that directly precedes \n and keeps lone ones: a\r\nb gives a\nb, because
        // the segment before the \r is written and start moves to the \n.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int start = 0;
        int i = 0;
        for (; i < src.length - 1; i++) {
            if (src[i] == '\r' && src[i + 1] == '\n') {
                bos.write(src, start, i - start);
                start = i + 1;
            }
        }
        // Writes the tail from start through the last byte, since the loop stops one short of the
        // end.
        bos.write(src, start, i - start + 1);

        return bos.toByteArray();
    }

    public static String toStringOrDefault(byte[] barr, String defaultStr) {
        if (barr == null) {
            return defaultStr;
        }
        try {
            // Bytes that are not valid UTF-8 decode to replacement characters rather than failing.
            defaultStr = new String(barr, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // ignored
        }
        return defaultStr;
    }

    public static String joinCollection(Collection<String> collection) {
        if (collection == null || collection.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("");
        boolean newArrayStart = true;
        // Unlike joinArray, null elements are appended as the text null.
        for (String val : collection) {
            if (newArrayStart) {
                newArrayStart = false;
            } else {
                sb.append(",");
            }
            sb.append(val);
        }
        return sb.toString();
    }

    public static boolean isEmptyBytes(byte[] barr) {
        return barr == null || barr.length == 0;
    }

    public static byte[] getBytesOrEmpty(String str) {
        if(str == null){
            return new byte[0];
        }
        try {
            // Same result as getUtf8Bytes, reached through the charset name.
            return str.getBytes("UTF-8");
        } catch (Exception e) {
            return str.getBytes();
        }
    }

    public static String getStackTraceString(Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Printing to a StringWriter captures the full trace, including causes, as one string.
        e.printStackTrace(printWriter);
        return writer.toString();
    }

    public static boolean isNotEmpty(final CharSequence s) {
        return !isEmpty(s);
    }

    /** UTF-8 bytes of the text, as forum (XML-RPC) string parameters are sent. */
    public static byte[] encode(String s) {
        return getUtf8Bytes(s);
    }

    public static boolean isEmptySequence(final CharSequence s) {
        return isEmpty(s);
    }

    /** Text that is neither empty nor the word "null". */
    public static boolean isValid(final String s) {
        // The check ignores case, so NULL and Null are rejected as well.
        return !isEmpty(s) && !"null".equalsIgnoreCase(s);
    }

    public static String bytesToString(byte[] barr, String defaultStr) {
        return toStringOrDefault(barr, defaultStr);
    }

    /** Comma-separated values; null gives "". */
    public static String join(Collection<?> values) {
        // Goes through joinArray, so null elements leave empty slots between commas.
        return values == null ? "" : joinArray(values.toArray(), "");
    }

    /** The comma-separated parts of the text (see splitToList). */
    public static ArrayList<String> split(String values) {
        return splitToList(values);
    }

    /** Escapes backslashes and single quotes for a value inside single-quoted JSON-like text. */
    public static String escape(String value) {
        if (value == null) {
            return "";
        }
        // Backslashes are doubled first, so the backslash added before each quote is not doubled
        // again: it's gives it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
