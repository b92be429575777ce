package account.request;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Makes OkTkAjaxAction post requests easy to use
 */
public class HttpClient {
    
    public OkTkAjaxAction ajaxAction;

    public HttpClient(Context context) {
        ajaxAction = new OkTkAjaxAction(context);
    }

    /**
     * Takes seconds and stores milliseconds, e.g. 30 becomes 30000.
     */
    public void setTimeout(long seconds) {
        OkTkAjaxAction ajaxAction = this.ajaxAction;
        if (ajaxAction != null) {
            ajaxAction.timeout = seconds * 1000L; //convert to ms
        }
    }

    /**
     * Values are sent as their toString(). An entry with a null value throws, is caught and left
     * out. A null map sends no fields.
     */
    public void postSync(String url, HashMap<String, ?> params, Callback callback) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> next : params.entrySet()) {
                try {
                    hashMap.put(next.getKey(), next.getValue().toString());
                } catch (Exception ignore) {
                }
            }
        }
        ajaxAction.syncPostObject(url, hashMap, callback);
    }

    public void post(String url, HashMap<String, ?> params, Callback callback) {

        HashMap<String, String> hashMap = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> next : params.entrySet()) {
                try {
                    hashMap.put(next.getKey(), next.getValue().toString());
                } catch (Exception ignore) {
                }
            }
        }
        ajaxAction.postObject(url, hashMap, callback);
    }
    
    

    /**
     * What OkTkAjaxAction reports to. parse runs on the network thread; the rest on the caller's
     * side. Each hook hands on to the next (parse → parseResponse → convertResponse, onSuccess →
     * onResult → onResponse), so a subclass overrides the one it needs. A failure goes onFailure →
     * onError and, unless onError is overridden, reaches onSuccess as null.
     */
    public static abstract class Callback<T> {

        public Object parse(Object raw) {
            return parseResponse(raw);
        }

        public Object parseResponse(Object raw) {
            return convertResponse(raw);
        }

        @SuppressWarnings("unchecked")
        public T convertResponse(Object raw) {
            return (T) raw;
        }

        public void onSuccess(T result) {
            onResult(result);
        }

        @SuppressWarnings("unchecked")
        public void onResult(Object result) {
            onResponse((T) result);
        }

        public void onResponse(T result) {
        }

        public void onFailure(Call call, Exception e) {
            onError(call, e);
        }

        public void onError(Call call, Exception e) {
            onSuccess(null);
        }
    }

    public static abstract class ResponseCallback<T> extends Callback<T> {
    }

    public static abstract class AjaxCallback extends Callback {


        public abstract void onResponse(Object object);

        public Object convertResponse(Object o) {
            return o;
        }

        /**
         * A failure reaches onResponse as null, so every onResponse must accept null.
         */
        public void onFailure(Call call, Exception e) {
            onResponse(null);
        }
    }
}
