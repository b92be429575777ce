package app.search;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import app.core.ForumStatusManager;
import rx.Observable;
import rx.schedulers.Schedulers;

/** The stand-in forum (id 1704) as a guest sees it, and helpers to wait for results. */
public final class SearchTestSupport {

    /** The stand-in forum seen by a guest (not signed in): public boards are readable and searchable. */
    public static ForumStatus guest() {
        Context context = RuntimeEnvironment.getApplication();
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1704);
        forum.setName("Boise Riders");
        forum.setUrl("http://forum.boiseriders.example");
        forum.setFolder("mobiquo");
        forum.setExt("php");
        ForumStatus status = ForumStatus.initialForumStatus(context, forum, null);
        ForumStatusManager.getInstance().forumStatusCache.put(1704, status);
        return status;
    }

    @SuppressWarnings("unchecked")
    public static <T> T first(Observable<?> observable) throws Exception {
        final Object[] out = new Object[2];
        observable.subscribeOn(Schedulers.io()).subscribe(v -> {
            if (out[0] == null) out[0] = v;
        }, e -> out[1] = e);
        waitFor(() -> out[0] != null || out[1] != null);
        if (out[1] != null) throw new AssertionError("failed: " + out[1]);
        return (T) out[0];
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private SearchTestSupport() {
    }
}
