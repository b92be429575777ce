/*
 * Adapts HttpClient.AjaxCallback to the AjaxCallback interface, parsing the raw reply into an
 * ApiResponse and passing it on.
 */
package account.request;

import app.network.request.ApiResponse;

public final class AjaxCallbackWrapper extends HttpClient.AjaxCallback {
    
    public final AjaxCallback listener;

    public AjaxCallbackWrapper(AjaxCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Object object) {

        // With no listener the reply is not even parsed.
        if (this.listener == null) {
            return;
        }

        ApiResponse response = ApiResponse.parse(object);
        
        listener.onResult(response);
    }
}
