/*
 * Holds a context and the listener that ParsedResultHandler notifies with a parsed profile
 * response.
 */
package app.feed;

import app.network.request.ApiResponse;

import android.content.Context;

public class ProfileHolder {
    public Listener listener;
    public Context context;

    public ProfileHolder(Context context) {
        this.context = context;
    }

    public interface Listener {
        void onProfileResponse(ApiResponse response);
    }
}
