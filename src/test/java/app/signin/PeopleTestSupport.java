package app.signin;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Waits for the app's asynchronous calls to the stand-in servers. */
public final class PeopleTestSupport {

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Signs the app account in by email (FeedNavigator), on this test's preferences; true when it worked. */
    public static boolean signIn(String email, String password) throws Exception {
        app.constants.UserSession.getInstance().refresh();
        final Boolean[] signedIn = new Boolean[1];
        new FeedNavigator(org.robolectric.RuntimeEnvironment.getApplication()).signIn(null, email, password, null,
                new FeedNavigator.LoginListener() {
                    @Override
                    public void onLoginResult(boolean success, app.network.request.ApiResponse response) {
                        signedIn[0] = success;
                    }
                });
        waitFor(() -> signedIn[0] != null);
        return signedIn[0];
    }

    private PeopleTestSupport() {
    }
}
