/*
 * An AjaxCallback whose constructor and onResult do nothing, so any response given to it is
 * dropped.
 */
package app.forum.subscribe;

import account.request.AjaxCallback;
import app.network.request.ApiResponse;

public class WebViewConfig implements AjaxCallback {

    public WebViewConfig(ForumTopicSync forumTopicSync) {
    }

    @Override
    public void onResult(ApiResponse resp) {
    }
}
