/*
 * Adapts a JSON-array HTTP callback to a HttpClient.Callback. The raw JSONArray is turned into a
 * result by callback.parse in asyncParseData, and that result goes to callback.onResult. Failures
 * go to the owning OkTkAjaxAction together with the method name and parameters.
 */
package account.request;

import com.melvodex.base.network.action.OkTkAjaxAction;

import app.network.request.JsonArrayCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;

public class ArrayCallback extends JsonArrayCallback {

   public final OkTkAjaxAction action;
   public final HttpClient.Callback callback;
   public final String methodName;
   public final HashMap params;

   public ArrayCallback(OkTkAjaxAction action, HttpClient.Callback callback, String methodName, HashMap params) {
      this.action = action;
      this.callback = callback;
      this.methodName = methodName;
      this.params = params;
   }

   @Override
   public Object asyncParseData(Object object) {
      JSONArray jsonArray = (JSONArray) object;
      // Without a callback, the unparsed array itself becomes the response.
      return callback != null ? callback.parse(jsonArray) : jsonArray;
   }

   @Override
   public void onError(Call call, Exception e) {
      // Errors are passed on here even when callback is null, and they are tagged as a PostArray
      // action.
      action.handleError(methodName, params, OkTkAjaxAction.Action.PostArray, callback, call, e);
   }

   @Override
   public void onResponse(Object response) {
      if (callback != null) {
         callback.onResult(response);
      }
   }
}
