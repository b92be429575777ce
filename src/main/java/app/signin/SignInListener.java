/*
 * Callback for a sign-in answer, adding onApiResponse to the general result listener it extends.
 */
package app.signin;

import app.feed.ResultDispatcher;
import app.network.request.ApiResponse;

/**
 * Receives the parsed answer of a sign-in call; null when the answer could not be parsed.
 */
public interface SignInListener extends ResultDispatcher.ResultListener {
    void onApiResponse(ApiResponse response);
}
