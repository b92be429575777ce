/*
 * An ajax callback that discards every reply, including the null passed on failure; the holder is
 * ignored.
 */
package account.request;

public class NoOpCallback extends HttpClient.AjaxCallback {

    public NoOpCallback(ContextHolder holder) {
    }

    @Override
    public void onResponse(Object object) {
    }
}
