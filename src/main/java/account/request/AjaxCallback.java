/*
 * Receives the ApiResponse parsed from a raw ajax reply; DeleteAccountCallback implements it.
 */
package account.request;

import app.network.request.ApiResponse;

public interface AjaxCallback {

    void onResult(ApiResponse response);
}
