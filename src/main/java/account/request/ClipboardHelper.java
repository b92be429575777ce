/*
 * Fires a request to a given url through an ApiClient built from the context at construction, and
 * discards whatever response arrives.
 */
package account.request;

import android.content.Context;

public class ClipboardHelper {
 
    public Context context;
    public ApiClient client;
     
    public ClipboardHelper(Context context) {
        this.context = context;
        this.client = new ApiClient(context);
    }
     
    // requests the url and ignores the result
    public void send(String url) {
        // The empty onResponse drops the reply, so nothing is ever passed back to the caller of
        // send.
        ApiClient.AjaxCallback callback = new ApiClient.AjaxCallback() {
            @Override
            public void onResponse(Object response) {
                
            }
        };
        client.ajaxAction.getObject(url, callback);
    }
    
}
