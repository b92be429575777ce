/*
 * Forwards to the UserSession singleton, so both names give the same object.
 */
package app.constants;

/**
 * The app account, for code that only asks whether someone is signed in.
 */
public class CoreAccountManager {

    public static UserSession getInstance() {
        return UserSession.getInstance();
    }
}
