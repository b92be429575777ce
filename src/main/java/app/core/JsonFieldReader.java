/*
 * Reads typed values from one JSONObject without throwing. has treats a missing key, JSON null or
 * a null object as absent, and each getter checks it before converting the raw value, mostly
 * through ListUtils. Names in get, opt and JSON-case spellings are aliases of each other. The
 * static part turns JSON trees into plain Java values, HashMap for objects and Object[] for
 * arrays, with toMap, toArray and toPlain calling each other recursively.
 */
package app.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Lenient typed reads from a JSON object: a missing key, JSON null, a null object or a value
 * that does not convert gives the default.
 */
public class JsonFieldReader {

    public static final Boolean DEFAULT_BOOLEAN = Boolean.FALSE;
    public static final Integer DEFAULT_INTEGER = 0;
    public static final Integer DEFAULT_INT = 0;
    public static final JSONArray DEFAULT_ARRAY = null;
    public static final JSONArray DEFAULT_JSON_ARRAY = null;

    public JSONObject json;
    /**
     * Same object as json; both are set only in the constructor, and has and the getters read
     * json.
     */
    public JSONObject jsonObject;

    public JsonFieldReader(JSONObject json) {
        this.json = json;
        this.jsonObject = json;
    }

    public boolean has(String key) {
        return json != null && json.has(key) && !json.isNull(key);
    }

    public Object get(String key) {
        // Returns the raw value, which may be a JSONObject or JSONArray; absent keys and JSON null
        // give Java null.
        return has(key) ? json.opt(key) : null;
    }

    public String getString(String key) {
        // The empty string is the default here, not null.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return has(key) ? ListUtils.asString(json.opt(key), defaultValue) : defaultValue;
    }

    public String optString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, DEFAULT_BOOLEAN);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        return has(key) ? ListUtils.asBoolean(json.opt(key), defaultValue) : defaultValue;
    }

    public Boolean optBoolean(String key, Boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public Integer getInt(String key, Integer defaultValue) {
        return has(key) ? ListUtils.asInteger(json.opt(key), defaultValue) : defaultValue;
    }

    public Integer getInteger(String key, Integer defaultValue) {
        return getInt(key, defaultValue);
    }

    public Integer optInt(String key, Integer defaultValue) {
        return getInt(key, defaultValue);
    }

    /**
     * Numbers convert with longValue, so 2.9 gives 2. Strings are trimmed and must be whole
     * numbers: " 42 " gives 42 but "12.5" gives the default, unlike ListUtils.asInteger, which
     * falls back to parsing a double.
     */
    public Long getLong(String key, Long defaultValue) {
        if (!has(key)) {
            return defaultValue;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.valueOf(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public JSONObject getJsonObject(String key) {
        // A value that is not an object, such as a string, gives null.
        return has(key) ? json.optJSONObject(key) : null;
    }

    public JSONObject getJSONObject(String key) {
        return getJsonObject(key);
    }

    public JSONArray getJsonArray(String key, JSONArray defaultValue) {
        // A present value that is not an array gives the default, not null.
        JSONArray array = has(key) ? json.optJSONArray(key) : null;
        return array == null ? defaultValue : array;
    }

    public JSONArray getJSONArray(String key, JSONArray defaultValue) {
        return getJsonArray(key, defaultValue);
    }

    public JSONArray optJSONArray(String key, JSONArray defaultValue) {
        return getJsonArray(key, defaultValue);
    }

    public static boolean isEmpty(JSONObject object) {
        return object == null || object.length() == 0;
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isEmptyArray(JSONArray array) {
        return isEmpty(array);
    }

    /** Copies the array into result (same length), nested objects as HashMaps and arrays as Object[]. */
    public static void toArray(JSONArray array, Object[] result) throws JSONException {
        // Stops at the shorter of the two lengths. Slots of result beyond the array keep their old
        // values, and extra array items are dropped.
        for (int i = 0; i < array.length() && i < result.length; i++) {
            result[i] = toPlain(array.get(i));
        }
    }

    /** Copies the object into result, nested objects as HashMaps and arrays as Object[]. */
    public static void toMap(JSONObject object, HashMap<String, Object> result) throws JSONException {
        // Entries already in result stay unless the object has the same key, in which case they
        // are overwritten.
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            result.put(key, toPlain(object.get(key)));
        }
    }

    /**
     * Converts one JSON value: objects and arrays recurse through toMap and toArray,
     * JSONObject.NULL becomes null, and strings, numbers and booleans pass through unchanged. For
     * example [1, {"a": null}] becomes an Object[] holding 1 and a HashMap mapping "a" to null.
     */
    static Object toPlain(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            toMap((JSONObject) value, map);
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Object[] items = new Object[array.length()];
            toArray(array, items);
            return items;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
