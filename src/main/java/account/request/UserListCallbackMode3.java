/*
 * Feeds an ajax reply to UserListLoader.handleResponse as mode 3, which stores the count as
 * followers.
 */
package account.request;

public class UserListCallbackMode3 extends HttpClient.AjaxCallback{
    
    public final UserListLoader loader;

    public UserListCallbackMode3(UserListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(Object response) {
        loader.handleResponse(response, 3);
    }
}
