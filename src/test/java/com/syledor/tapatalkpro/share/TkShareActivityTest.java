/*
 * Follows shared text from an ACTION_SEND intent into the topic composer. The intent is resolved
 * against the manifest to show that TkShareActivity is the share target, and the share screen is
 * built from it. CreateTopicActivity.startShareTopic is then called from that screen, and the
 * composer built from the started intent must show the shared text. ShareDataCache is cleared at
 * the end so what it holds does not carry into other tests.
 */
package com.syledor.tapatalkpro.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import account.request.ForumAccountListTest;
import app.forum.ForumTestSupport;
import app.teldara.ShareDataCache;
import stubserver.StubServers;

/** Text shared from another app reaches the share screen and fills the new topic's body. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class TkShareActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void sharedTextFillsTheNewTopic() throws Exception {
        ForumAccountListTest.signIn("rider@mail.example", "ride-on-42");
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the share screen is built, so that screen runs with the permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // another app shares text: the system finds the app's share screen by its intent filter
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_TEXT, "Hulls Gulch is open");
        // resolveActivity matches intent filters through the package manager; setPackage limits
        // the match to this app, so the assertion checks this app's manifest entry.
        send.setComponent(send.resolveActivity(app.getPackageManager()));
        assertEquals(TkShareActivity.class.getName(), send.getComponent().getClassName());
        TkShareActivity share = Robolectric.buildActivity(TkShareActivity.class, send).setup().get();
        assertEquals(2, share.tabLayout.getTabCount());

        // the group and subforum picked in the share screen open the composer as a share (GroupSearchSytariaToComposeTopicActivity)
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Sytaria sytaria = new Sytaria();
        sytaria.setSytariaId("2");
        // None of these arguments carries the text; the composer has to obtain it from what the
        // share screen set up.
        CreateTopicActivity.startShareTopic(share, forum, true, sytaria, false, null, -1);
        Intent compose = shadowOf(share).getNextStartedActivity();
        // Built from the intent the share screen actually started, so the composer sees that
        // intent's extras unchanged.
        CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class, compose).setup().get();
        assertEquals("Hulls Gulch is open", composer.contentEditText.getText().toString());
        ShareDataCache.getInstance().clear();
    }
}
