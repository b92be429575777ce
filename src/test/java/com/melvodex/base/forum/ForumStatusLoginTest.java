/*
 * Exercises a ForumStatus built from forum 7. It checks which RPC method names
 * ForumUtils.needsLoginCheck flags as needing a login first, and how isLogin depends on the stored
 * user id and the loginExpire flag. The @Before method builds a fresh forum and status for each
 * test.
 */
package com.melvodex.base.forum;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvodex.base.model.MelvodexForum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.ForumUtils;

/** The forum login state and which RPC calls ask for a login first. */
@RunWith(RobolectricTestRunner.class)
public class ForumStatusLoginTest {

    /**
     * Rebuilt before each test, so the user id and loginExpire set in one test never reach
     * another.
     */
    ForumStatus status;

    @Before
    public void forum() {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(7);
        forum.setUrl("https://forum.example/community");
        status = ForumStatus.initialForumStatus(RuntimeEnvironment.getApplication(), forum, "a=1; b=2");
    }

    @Test
    public void theLoginCallItselfNeedsNoLoginCheck() {
        // LoginTask calls "login"; if it needed a login check it would start itself again
        assertFalse(ForumUtils.needsLoginCheck("login", status));
        // get_config is exempt, like login, while get_topic needs a check. With no status at all,
        // nothing is checked.
        assertFalse(ForumUtils.needsLoginCheck("get_config", status));
        assertTrue(ForumUtils.needsLoginCheck("get_topic", status));
        assertFalse(ForumUtils.needsLoginCheck("get_topic", null));
    }

    @Test
    public void loggedInNeedsAUserIdAndAnUnexpiredLogin() {
        // A fresh status has no user id, so it is not logged in. Setting an id logs it in, and an
        // expired login overrides the id.
        assertFalse(status.isLogin());
        status.melvodexForum.setUserId("42");
        assertTrue(status.isLogin());
        status.loginExpire = true;
        assertFalse(status.isLogin());
    }
}
