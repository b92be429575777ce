/*
 * Does the same bridging as the array callback, but for a JSONObject response: callback.parse
 * produces the result, callback.onResult receives it, and failures are reported to the
 * OkTkAjaxAction.
 */
package account.request;

import com.melvodex.base.network.action.OkTkAjaxAction;

import app.network.request.JsonObjectCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class ObjectCallback extends JsonObjectCallback {

   public final OkTkAjaxAction action;
   public final HttpClient.Callback callback;
   public final String methodName;

   public ObjectCallback(OkTkAjaxAction action, HttpClient.Callback callback, String methodName) {
      this.action = action;
      this.callback = callback;
      this.methodName = methodName;
   }

   @Override
   public Object asyncParseData(Object object) {
      JSONObject jsonObject = (JSONObject) object;
      // Without a callback, the raw JSONObject is the response.
      return callback != null ? callback.parse(jsonObject) : object;
   }

   @Override
   public void onError(Call call, Exception e) {
      // With no callback the error is dropped. Otherwise it is reported as a DeleteObject action
      // with no parameters.
      if (callback != null) {
         action.handleError(methodName, null, OkTkAjaxAction.Action.DeleteObject, callback, call, e);
      }
   }

   @Override
   public void onResponse(Object response) {
      if (callback != null) {
         callback.onResult(response);
      }
   }
}
