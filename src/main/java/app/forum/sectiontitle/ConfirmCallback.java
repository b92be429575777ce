/*
 * onConfirm forwards to onLoggedIn by default, so overriding either one is enough; if neither is
 * overridden, nothing happens.
 */
package app.forum.sectiontitle;

/**
 * Told when the moderator login asked for by a forum action has succeeded, so the action can
 * keep the new cookies and run again. Implementations override one of the two methods.
 */
public interface ConfirmCallback {

    default void onConfirm() {
        onLoggedIn();
    }

    default void onLoggedIn() {
    }
}
