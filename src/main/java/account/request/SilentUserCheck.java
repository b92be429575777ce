/*
 * Keeps the silent-user check's listener in one mutable field, so the answering code has somewhere
 * to deliver its result.
 */
package account.request;

/**
 * Holds the listener of the silent-user check, which SilentUserHandler answers.
 */
public class SilentUserCheck {

    public interface SilentUserListener {
        /** success: the request went through; exists: a silent user was found and signed in. */
        void onResult(boolean success, boolean exists);
    }

    public SilentUserListener listener;

    public SilentUserCheck(SilentUserListener listener) {
        this.listener = listener;
    }
}
