/*
 * Blocks a test until asynchronous app work has finished, and signs the app account in by two
 * routes: through FeedNavigator, waiting on its listener, or by posting the sign-in form directly
 * and handing the parsed data to UserSession.updateUser. Both sign-in helpers and many other tests
 * depend on waitFor.
 */
package app.signin;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.Callable;

import app.constants.UserSession;
import app.network.request.ApiResponse;
import app.network.request.JsonObjectCallback;
import okhttp3.Call;

/** Waits for the app's asynchronous calls to the stand-in servers, and signs the app account in. */
public final class PeopleTestSupport {

    /**
     * Each pass idles Robolectric's main looper so callbacks posted there run, then sleeps 20 ms
     * so work on other threads can advance; after 15 s it throws AssertionError, and an exception
     * from done ends the wait at once.
     */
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
        // A one-element array lets the anonymous listener hand back its result; it stays null
        // until the callback runs, and waitFor returns only once it is set, so unboxing on return
        // never meets null.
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

    /** The backend's answer to an email sign-in form posted to v2/signin, read by JsonObjectCallback and ApiResponse. */
    public static ApiResponse postSignIn(String email, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        final Object[] out = new Object[1];
        new PostFormBuilder().url("https://sso.forum-service.example/v2/signin").params(params).build()
                .syncExecute(OkHttpUtils.getInstance(), new JsonObjectCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onResponse(Object response) {
                        out[0] = response;
                    }
                });
        return ApiResponse.parse(out[0]);
    }

    /** Stores rider's app account, as the backend answers its sign-in, in UserSession (silent or not). */
    public static void signInRider(boolean silent) {
        UserSession.getInstance().updateUser(postSignIn("rider@mail.example", "ride-on-42").data, silent);
    }

    private PeopleTestSupport() {
    }
}
