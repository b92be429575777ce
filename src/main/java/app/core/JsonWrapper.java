/*
 * Adds opt overloads to JsonFieldReader that pick the getter by the static type of the default.
 * The String overload returns the text of any value, so a number 5 comes back as "5". A bare null
 * default matches all four overloads and does not compile; cast it or pass DEFAULT_JSONARRAY.
 */
package app.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JsonFieldReader with a typed opt: the value is returned only when it has the default's type.
 */
public class JsonWrapper extends JsonFieldReader {

    public static final JSONArray DEFAULT_JSONARRAY = null;

    public JsonWrapper(JSONObject json) {
        super(json);
    }

    public JSONArray opt(String key, JSONArray defaultValue) {
        return getJsonArray(key, defaultValue);
    }

    public String opt(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public Integer opt(String key, Integer defaultValue) {
        return optInt(key, defaultValue);
    }

    public Boolean opt(String key, Boolean defaultValue) {
        return optBoolean(key, defaultValue);
    }
}
