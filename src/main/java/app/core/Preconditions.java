/*
 * Static null checks that return their argument, so a check can sit inside an assignment; the
 * one-argument form throws with a null message.
 */
package app.core;

/**
 * Argument checks.
 */
public class Preconditions {

    /** Returns the value, or throws NullPointerException with the message when it is null. */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static <T> T checkNotNull(T value) {
        return checkNotNull(value, null);
    }
}
