/*
 * Helpers shared by the group tests. cachedGroup seeds ForumStatusManager's cache with a status
 * under a fixed id, so screens opened with that id find it. waitFor polls a condition while
 * letting posted main-thread work run.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import app.core.ForumStatusManager;

/** A group the app knows (cached status), and waiting for background work. */
final class GroupTestSupport {

    static final int GROUP_ID = 199999;

    static ForumStatus cachedGroup(String name, String description) {
        Context context = RuntimeEnvironment.getApplication();
        MelvodexForum forum = new MelvodexForum();
        forum.setId(GROUP_ID);
        forum.setName(name);
        forum.setDescription(description);
        // The url follows the name; for example, "Trail Crew" ends in "trail-crew".
        forum.setUrl("https://groups.forumapp.example/" + name.toLowerCase().replace(' ', '-'));
        ForumStatus status = ForumStatus.initialForumStatus(context, forum, null);
        ForumStatusManager.getInstance().forumStatusCache.put(GROUP_ID, status);
        return status;
    }

    /**
     * Checks the condition, then runs pending main-looper tasks and sleeps 20 ms. After 15
     * seconds, about 750 rounds, it fails with AssertionError.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private GroupTestSupport() {
    }
}
