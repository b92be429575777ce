package account.request;

import com.melvodex.base.forum.ForumStatus;

/**
 * Do nothing when forum sign in succeed or failed.
 */
public class NoopSignInListener implements ListenerList.SignInListener {
    /**
     * The action argument is ignored. Use this wherever a listener is required but neither outcome
     * matters.
     */
    public NoopSignInListener(ListenerList action) {

    }

    @Override
    public void onSignInFailed(int statsCode, String methodName, String msg) {}

    @Override
    public void onSignInSuccess(ForumStatus status) {}
}
