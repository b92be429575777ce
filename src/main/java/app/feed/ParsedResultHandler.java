/*
 * Parses a raw response into an ApiResponse and delivers it to the ProfileHolder's listener,
 * passing null when parsing yields nothing.
 */
package app.feed;

import account.request.HttpClient.ResponseCallback;
import app.network.request.ApiResponse;

public class ParsedResultHandler extends ResponseCallback {
    public final ProfileHolder holder;

    public ParsedResultHandler(ProfileHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(Object data) {
        ApiResponse response = ApiResponse.parse(data);
        if(response == null){
            // holder.listener must be set, as it is called without a check.
            holder.listener.onProfileResponse(null);
            return;
        }
        holder.listener.onProfileResponse(response);
    }
}
