/*
 * Turns a server reply, given as a JSON string or an already parsed JSONObject, into a flat
 * ApiResponse whose fields are filled from fixed keys. parse returns null for null input, for any
 * other input type and for text that is not valid JSON; isValid then lets callers accept only a
 * successful reply that carried data.
 */
package app.network.request;

import app.core.JsonFieldReader;
import app.core.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {
    public int code = 0;
    public String description;
    public boolean success;
    public JSONObject data;
    public JSONArray dataArray;
    public String detail;
    public String server;

    /**
     * Any read that throws stops the filling, so fields after it keep their defaults and the
     * partly filled object is still returned.
     */
    public static ApiResponse parse(Object jsonStr) {
        if (jsonStr == null) return null;
        JSONObject object;
        if (jsonStr instanceof String) {
            try {
                object = new JSONObject((String) jsonStr);
            } catch (Exception e) {
                return null;
            }
        } else if (jsonStr instanceof JSONObject) {
            object = (JSONObject) jsonStr;
        } else {
            return null;
        }

        ApiResponse resp = new ApiResponse();
        JsonFieldReader reader = new JsonFieldReader(object);
        try {
            resp.success = reader.getBoolean("status", JsonFieldReader.DEFAULT_BOOLEAN);
            resp.code = reader.getInt("code", JsonFieldReader.DEFAULT_INT);
            resp.description = reader.getString("description", "");
            // An empty or missing description falls back to the "detail" text.
            if (StringUtils.isEmpty(resp.description)) {
                resp.description = reader.getString("detail", "");
            }
            resp.detail = reader.getString("detail", "");
            resp.server = reader.getString("server", "");
            // If "data" is absent, get throws, the catch ends parsing, and both data and dataArray
            // stay null.
            if (object.get("data") instanceof JSONObject) {
                resp.data = reader.getJsonObject("data");
            } else {
                resp.dataArray = reader.getJsonArray("data", JsonFieldReader.DEFAULT_ARRAY);
            }
        } catch (Exception e) {
        }
        return resp;
    }

    public static boolean isValid(ApiResponse resp) {
        // A successful reply that carries neither payload is not valid.
        return resp != null && resp.success && (resp.data != null || resp.dataArray != null);
    }

    @Override
    public String toString() {
        if (data == null && dataArray == null) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(code).append(" , ").append(data == null ? dataArray.toString() : data.toString());
        return sb.toString();
    }
}
