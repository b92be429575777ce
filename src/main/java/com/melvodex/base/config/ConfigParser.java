/*
 * Puts the two forms a forum's get_config can take behind one ValueReader, so that
 * ForumConfig.fromReader reads both the same way. Each factory wraps its parser in an anonymous
 * reader that only forwards calls, adding the default values for the short forms. The JSON reader
 * also turns a top-level array into Object[], so getRaw returns the same shape from either source.
 */
package com.melvodex.base.config;

import org.json.JSONArray;

import app.core.ForumMapParser;
import app.core.JsonFieldReader;

/**
 * Reading a forum's config (get_config) from either of its forms, the XML-RPC map or a JSON
 * object. A missing key gives false, 0, "" or the given default.
 */
public class ConfigParser {

    /** The reads ForumConfig.fromReader makes. */
    public interface ValueReader {
        /**
         * Lets callers tell a missing key from one stored as false, 0 or empty, which the value
         * getters cannot show.
         */
        boolean hasKey(String key);

        boolean getValue(String key);

        boolean getValue(String key, boolean defaultValue);

        int getValue(String key, int defaultValue);

        String getValue(String key, String defaultValue);

        int getInt(String key);

        String getString(String key);

        /** The value as stored, a list as Object[]; null when missing. */
        Object getRaw(String key);
    }

    /** Reads an XML-RPC config map through its map parser. */
    public static ValueReader of(final ForumMapParser parser) {
        return new ValueReader() {
            @Override
            public boolean hasKey(String key) {
                return parser.has(key);
            }

            @Override
            public boolean getValue(String key) {
                // Calls the two-argument boolean overload of this same anonymous reader, so a
                // missing key gives false.
                return getValue(key, false);
            }

            @Override
            public boolean getValue(String key, boolean defaultValue) {
                return parser.getBoolean(key, defaultValue);
            }

            @Override
            public int getValue(String key, int defaultValue) {
                return parser.getInt(key, defaultValue);
            }

            @Override
            public String getValue(String key, String defaultValue) {
                return parser.getString(key, defaultValue);
            }

            @Override
            public int getInt(String key) {
                // A missing key gives 0; getValue(key, int) is the form for any other default.
                return parser.getInt(key, 0);
            }

            @Override
            public String getString(String key) {
                // A missing key gives "" rather than null.
                return parser.getString(key, "");
            }

            @Override
            public Object getRaw(String key) {
                // The map parser's object is returned as it comes, with no conversion.
                return parser.getObject(key);
            }
        };
    }

    /** Reads a JSON config object through its field reader; JSON arrays read as Object[]. */
    public static ValueReader of(final JsonFieldReader reader) {
        return new ValueReader() {
            @Override
            public boolean hasKey(String key) {
                return reader.has(key);
            }

            @Override
            public boolean getValue(String key) {
                return getValue(key, false);
            }

            @Override
            public boolean getValue(String key, boolean defaultValue) {
                return reader.getBoolean(key, defaultValue);
            }

            @Override
            public int getValue(String key, int defaultValue) {
                return reader.getInt(key, defaultValue);
            }

            @Override
            public String getValue(String key, String defaultValue) {
                return reader.getString(key, defaultValue);
            }

            @Override
            public int getInt(String key) {
                return reader.getInt(key, 0);
            }

            @Override
            public String getString(String key) {
                return reader.getString(key, "");
            }

            @Override
            public Object getRaw(String key) {
                Object value = reader.get(key);
                // Only the top-level array is converted: for ["a", ["b"]] the result is
                // Object[]{"a", JSONArray}, and an inner array or object stays a JSON type.
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    Object[] items = new Object[array.length()];
                    for (int i = 0; i < items.length; i++) {
                        // opt returns the stored element, so a JSON null entry comes through as
                        // JSONObject.NULL, not as Java null.
                        items[i] = array.opt(i);
                    }
                    return items;
                }
                return value;
            }
        };
    }
}
