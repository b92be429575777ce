/*
 * Turns a response body into an engine response. For get_forum the body is read as a JSON array
 * into an Object array. For every other method it is read as a JSON object into a HashMap. Both
 * cases fill their result through JsonFieldReader.
 */
package app.network.request;

import com.melvodex.base.forum.ForumStatus;

import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.JsonFieldReader;

public abstract class JsonResponseCall extends EngineCallback {

    public JsonResponseCall(String methodName, LinkedHashMap requestArgs, ForumStatus forumStatus, Converter converter) {
        super(methodName, forumStatus, converter);
    }

    @Override
    public void parseBody(Response response) {
        try {
            if (methodName.equals("get_forum")) {
                JSONArray jsonArray = new JSONArray(response.body().string());
                Object[] result = new Object[jsonArray.length()];
                JsonFieldReader.toArray(jsonArray, result);
                engineResponse.setResponse(result);
            } else {
                JSONObject jsonObject = new JSONObject(response.body().string());
                HashMap<String, Object> result = new HashMap<>();
                JsonFieldReader.toMap(jsonObject, result);
                engineResponse.setResponse(result);
            }

            // This line is reached only when reading and conversion finished without an exception,
            // so a parse failure never leaves success set to true.
            engineResponse.setSuccess(true);
        } catch (Exception e) {
            // A failure to read or parse only marks the response unsuccessful. No error message is
            // set.
            engineResponse.setSuccess(false);
        }
    }
}
