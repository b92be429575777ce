/*
 * Builds a signed-out ForumStatus for the test forum at ForumTestSupport.FORUM_ID and stores it in
 * ForumStatusManager's status cache, so later lookups by that id in the cache get this exact
 * object.
 */
package app.search;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import org.robolectric.RuntimeEnvironment;

import app.core.ForumStatusManager;
import app.forum.ForumTestSupport;

/** The stand-in forum (id 1704) as a guest sees it. */
public final class SearchTestSupport {

    /** The stand-in forum seen by a guest (not signed in): public boards are readable and searchable. */
    public static ForumStatus guest() {
        Context context = RuntimeEnvironment.getApplication();
        MelvodexForum forum = new MelvodexForum();
        forum.setId(ForumTestSupport.FORUM_ID);
        forum.setName("Boise Riders");
        forum.setUrl("http://forum.boiseriders.example");
        forum.setFolder("mobiquo");
        forum.setExt("php");
        ForumStatus status = ForumStatus.initialForumStatus(context, forum, null);
        // Storing it under FORUM_ID replaces whatever status an earlier test cached for that id;
        // tests that need the cache empty again remove the entry themselves, as
        // SettingsScreensTest does.
        ForumStatusManager.getInstance().forumStatusCache.put(ForumTestSupport.FORUM_ID, status);
        return status;
    }
}
