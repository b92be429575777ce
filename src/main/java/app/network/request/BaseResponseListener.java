/*
 * Keeps the logged-in flag of LoginListener in a plain field; subclasses supply only onResult.
 */
package app.network.request;

public abstract class BaseResponseListener<T> implements LoginListener<T> {

    public boolean loggedIn;

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
