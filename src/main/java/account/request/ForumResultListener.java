/*
 * Receives the ApiResponse that EmptyAjaxCallback parses from a raw ajax reply.
 */
package account.request;

import app.network.request.ApiResponse;

public interface ForumResultListener {

    void onResult(ApiResponse response);
}
