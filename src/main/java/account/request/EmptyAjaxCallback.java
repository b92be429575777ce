/*
 * Like AjaxCallbackWrapper, but for ForumResultListener: it parses the raw reply into an
 * ApiResponse and hands it over, doing nothing without a listener.
 */
package account.request;

import app.network.request.ApiResponse;

public final class EmptyAjaxCallback extends HttpClient.AjaxCallback {
    
    public final ForumResultListener listener;

    public EmptyAjaxCallback(ForumResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Object object) {
        if (this.listener == null) {
            return;
        }

        ApiResponse response = ApiResponse.parse(object);

        listener.onResult(response);
    }
}
