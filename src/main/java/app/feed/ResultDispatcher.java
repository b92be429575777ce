/*
 * Parses a raw API reply with ApiResponse.parse and passes it to the dispatcher's listener, which
 * must be a SignInListener. A null parse result is passed on as null.
 */
package app.feed;

import android.content.Context;

import app.network.request.ApiResponse;
import app.signin.SignInListener;

public class ResultDispatcher {

    public ResultListener listener;
    public Context context;

    public ResultDispatcher(Context context) {
        this.context = context;
    }

    public static void deliverResult(ResultDispatcher dispatcher, Object object) {
        ApiResponse response = ApiResponse.parse(object);
        if (response == null) {
            ((SignInListener) dispatcher.listener).onApiResponse(null);
        } else {
            ((SignInListener) dispatcher.listener).onApiResponse(response);
        }
    }


    public interface ResultListener {

    }


}
