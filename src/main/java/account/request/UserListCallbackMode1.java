/*
 * Feeds an ajax reply to UserListLoader.handleResponse as mode 1, which stores no count.
 */
package account.request;

public class UserListCallbackMode1 extends HttpClient.AjaxCallback{
    
    public final UserListLoader loader;

    public UserListCallbackMode1(UserListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(Object response) {
        loader.handleResponse(response, 1);
    }
}
