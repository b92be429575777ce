/*
 * Converts Object values of unknown type into String, Integer, int or Boolean, returning the
 * caller's default when a value is null or cannot be read. asString is the base step: the integer
 * and boolean readers fall back to it for values that are neither numbers nor booleans.
 * ConfigReader only declares the keyed access that wrappers implement.
 */
package app.core;

import java.nio.charset.StandardCharsets;

/**
 * Lenient conversions of loosely typed values (XML-RPC results, bundle extras, JSON fields):
 * byte[] is read as UTF-8 text, numbers and numeric strings convert, anything else gives the
 * default.
 */
public class ListUtils {

    /** Key/value access shared by the app's wrappers of bundles and result maps. */
    public interface ConfigReader {
        Object getObject(String key);

        boolean hasKey(String key);

        Integer getInt(String key);

        Integer getInt(String key, Integer defaultValue);

        String getString(String key);

        String getString(String key, String defaultValue);

        Boolean getBoolean(String key);

        Boolean getBoolean(String key, Boolean defaultValue);
    }

    public static String asString(Object value) {
        return asString(value, "");
    }

    /**
     * byte[] decodes as UTF-8, with malformed bytes turned into replacement characters; any other
     * object gives its toString, so 5 gives "5".
     */
    public static String asString(Object value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        return value.toString();
    }

    public static Integer asInteger(Object value) {
        return asInteger(value, 0);
    }

    /**
     * Tries in order: an Integer as is, other Numbers by intValue (7.9 gives 7), a Boolean as 1 or
     * 0, then the trimmed text as an integer. Failing that, the text is parsed as a double and cut
     * to int, so " 3.7 " gives 3. Text past the int range, such as "3000000000", fails the integer
     * parse, and the double cast saturates it to Integer.MAX_VALUE. Text that is neither, such as
     * "abc", gives the default.
     */
    public static Integer asInteger(Object value, Integer defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        try {
            return Integer.valueOf(asString(value, "").trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(asString(value, "").trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    /**
     * Takes the int path for String arguments; the int default is boxed, so the result is never
     * null.
     */
    public static int asInteger(String value, int defaultValue) {
        return asInteger((Object) value, defaultValue);
    }

    public static int asInteger(boolean value) {
        return value ? 1 : 0;
    }

    public static int parseInt(String value) {
        return asInteger((Object) value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        return asInteger((Object) value, defaultValue);
    }

    public static int toInt(Object value, int defaultValue) {
        return asInteger(value, defaultValue);
    }

    /** true, "true", "1", "yes" and non-zero numbers are true. */
    public static Boolean asBoolean(Object value, Boolean defaultValue) {
        // Numbers count by intValue, so 2 is true and 0 is false. Text is trimmed and the words
        // are compared ignoring case, so " YES " is true and "no" is false. Anything else, such as
        // "2" or "maybe", gives the default.
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String s = asString(value, "").trim();
        if (s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes")) {
            return true;
        }
        if (s.equalsIgnoreCase("false") || s.equals("0") || s.equalsIgnoreCase("no")) {
            return false;
        }
        return defaultValue;
    }
}
