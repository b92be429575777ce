/*
 * Builds signed-in forum state for Robolectric tests and drives asynchronous app code until it
 * finishes. signedIn builds a forum record and its ForumStatus, can log in through call, and puts
 * the status into ForumStatusManager's shared cache, where later screens look it up. call and
 * first each catch an asynchronous result in a small array and then block in waitFor, which keeps
 * draining the main looper so callbacks posted there can run. withNoForumStored empties the forum
 * database and the in-memory forum cache around a body and puts both back afterwards.
 */
package app.forum;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import com.melvodex.base.cache.dao.TkForumDaoHelper;

import app.core.ForumStatusManager;
import app.network.request.BaseResponseListener;
import app.util.ForumManager;

import rx.Observable;
import rx.schedulers.Schedulers;

/** The stand-in forum (id 1704) as the app sees it, signed in as a member or the moderator. */
public final class ForumTestSupport {

    /**
     * Forum id of the record signedIn builds and the key of its forumStatusCache entry, so tests
     * compare intent extras against it.
     */
    public static final int FORUM_ID = 1704;

    /** rider / ride-on-42 is a member; trailboss / mod-secret-1 a moderator. */
    public static ForumStatus signedIn(String user, String password, String userId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MelvodexForum forum = new MelvodexForum();
        forum.setId(FORUM_ID);
        forum.setName("Boise Riders");
        forum.setUrl("http://forum.boiseriders.example");
        forum.setFolder("mobiquo");
        forum.setExt("php");
        // The third argument is null here; with a null user the method returns this status without
        // logging in, which gives a guest status.
        ForumStatus status = ForumStatus.initialForumStatus(context, forum, null);
        if (user != null) {
            // Credentials go to the engine as byte arrays; a null or unsuccessful response stops
            // the test at once, instead of letting later steps run as a guest.
            EngineResponse login = call(status, "login", user.getBytes(), password.getBytes());
            if (login == null || !login.isSuccess()) throw new AssertionError("login failed");
            // User id and name are set only after the login succeeds; the id comes from the
            // caller, not from the login response.
            forum.setUserId(userId);
            forum.setUserName(user);
        }
        // Replaces any status cached under FORUM_ID, so the latest signedIn call decides which
        // account the manager hands out.
        ForumStatusManager.getInstance().forumStatusCache.put(FORUM_ID, status);
        return status;
    }

    /** One engine call, waited for. */
    public static EngineResponse call(ForumStatus status, String method, Object... params) throws Exception {
        // One-slot array so the anonymous listener can hand its response out; if the listener
        // never fires, the wait below ends in waitFor's timeout.
        final EngineResponse[] out = new EngineResponse[1];
        MelvodexEngine engine = new MelvodexEngine(new BaseResponseListener() {
            @Override
            public void onResult(EngineResponse response) {
                out[0] = response;
            }
        }, status, RuntimeEnvironment.getApplication(), null);
        // Parameters are copied into a mutable ArrayList; callAsync returns before the response
        // arrives, which is why the wait follows.
        engine.callAsync(method, new ArrayList<>(Arrays.asList(params)));
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /** The first value the observable gives, run off the main thread, waited for. */
    @SuppressWarnings("unchecked")
    public static <T> T first(Observable<?> observable) throws Exception {
        // Slot 0 holds the first value and slot 1 any error; later values are dropped because slot
        // 0 is only written while it is still null.
        final Object[] out = new Object[2];
        observable.subscribeOn(Schedulers.io()).subscribe(v -> {
            if (out[0] == null) out[0] = v;
        }, e -> out[1] = e);
        waitFor(() -> out[0] != null || out[1] != null);
        // An error wins over a value and is reported with its text as an AssertionError.
        if (out[1] != null) throw new AssertionError("failed: " + out[1]);
        return (T) out[0];
    }

    /**
     * Polls done every 20 ms for up to 15000 ms and idles the main looper each round. Without
     * that, main-thread callbacks would never run while the test thread sleeps. Exceptions thrown
     * by done pass straight out.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Runs body with no forum stored (database and cache); the forums other tests stored come back after it. */
    public static void withNoForumStored(Callable<?> body) throws Exception {
        // Snapshots of both stores come first so the finally block can put back what was there
        // before.
        ArrayList<MelvodexForum> stored = TkForumDaoHelper.fetchAll();
        Map<String, MelvodexForum> cached = new HashMap<>(ForumManager.getInstance().forumCache);
        for (MelvodexForum forum : stored) TkForumDaoHelper.remove(forum.getId());
        ForumManager.getInstance().forumCache.clear();
        try {
            body.call();
        } finally {
            // Runs in finally, so the forums other tests stored come back even when the body
            // throws.
            TkForumDaoHelper.save(stored);
            ForumManager.getInstance().forumCache.putAll(cached);
        }
    }

    /**
     * Byte arrays from engine responses become strings in the platform charset; anything else,
     * null included, goes through String.valueOf, so null gives "null".
     */
    public static String text(Object o) {
        return o instanceof byte[] ? new String((byte[]) o) : String.valueOf(o);
    }

    private ForumTestSupport() {
    }
}
