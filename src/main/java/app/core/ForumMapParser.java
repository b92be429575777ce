/*
 * Wraps a loosely typed result map and reads values by key as String, Boolean, Integer or nested
 * JSON. Every typed read checks has first, then hands the raw value to ListUtils, which turns
 * byte[] into UTF-8 text and parses numbers leniently. The get and opt names are aliases of one
 * another.
 */
package app.core;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed reads from a forum (XML-RPC) result map, whose strings often come as byte[].
 * A missing key, a null map or a value that does not convert gives the default.
 */
public class ForumMapParser {

    public static final Boolean DEFAULT_BOOLEAN = Boolean.FALSE;
    public static final Integer DEFAULT_INTEGER = 0;
    public static final Integer DEFAULT_INT = 0;

    public HashMap map;

    /**
     * A HashMap is kept as the same object, so later changes to it show through here; any other
     * Map is copied into a new HashMap. Anything that is not a Map leaves map null, and then every
     * read returns its default.
     */
    public ForumMapParser(Object map) {
        if (map instanceof HashMap) {
            this.map = (HashMap) map;
        } else if (map instanceof Map) {
            this.map = new HashMap((Map) map);
        }
    }

    public boolean has(String key) {
        // A key present with a null value counts as absent, so getString(key, "x") gives "x" for
        // it.
        return map != null && map.containsKey(key) && map.get(key) != null;
    }

    public Object getObject(String key) {
        return map == null ? null : map.get(key);
    }

    public String getString(String key, String defaultValue) {
        return has(key) ? ListUtils.asString(map.get(key), defaultValue) : defaultValue;
    }

    public String optString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        return has(key) ? ListUtils.asBoolean(map.get(key), defaultValue) : defaultValue;
    }

    public Boolean optBoolean(String key, Boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public Integer getInt(String key, Integer defaultValue) {
        return has(key) ? ListUtils.asInteger(map.get(key), defaultValue) : defaultValue;
    }

    public Integer getInteger(String key, Integer defaultValue) {
        return getInt(key, defaultValue);
    }

    public Integer optInteger(String key, Integer defaultValue) {
        return getInt(key, defaultValue);
    }

    /** A nested map value as JSON, or null. */
    public JSONObject getJSONObject(String key) {
        Object value = getObject(key);
        // Only a Map value converts; a byte[] or String value under the key gives null.
        return value instanceof Map ? new JSONObject((Map) value) : null;
    }

    /** Text of a raw value (byte[] as UTF-8); null stays null. */
    public String convertString(Object value) {
        return value == null ? null : ListUtils.asString(value, null);
    }
}
