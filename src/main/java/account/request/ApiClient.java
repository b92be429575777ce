/*
 * Gives backend API calls a client built on HttpClient, plus two callback bases for them: one
 * typed, and one raw so its hooks take the reply as Object.
 */
package account.request;

import android.content.Context;

/**
 * The backend JSON client: HttpClient's post helpers with the callback types the API calls use.
 */
public class ApiClient extends HttpClient {

    /**
     * Only the context is passed up; this class keeps no state of its own.
     */
    public ApiClient(Context context) {
        super(context);
    }

    /** Callback for an API call; override the hook needed (see HttpClient.Callback). */
    public static abstract class AjaxCallback<T> extends HttpClient.Callback<T> {
    }

    /** Callback for an API call whose reply is handed on as it came: every hook takes Object. */
    @SuppressWarnings("rawtypes")
    public static abstract class ResponseCallback<T> extends HttpClient.Callback {
    }
}
