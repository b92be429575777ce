/*
 * Feeds an ajax reply to UserListLoader.handleResponse as mode 2, which stores the count as
 * following.
 */
package account.request;

public class UserListCallbackMode2 extends HttpClient.AjaxCallback {
    
    public final UserListLoader loader;

    public UserListCallbackMode2(UserListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(Object response) {
        loader.handleResponse(response, 2);
    }
}
