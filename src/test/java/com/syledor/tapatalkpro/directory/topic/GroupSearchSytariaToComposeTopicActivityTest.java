/*
 * Checks that picking a subforum leads into the composer. The outer test renames topic 104 to
 * remove its "For sale" prefix, runs offersItsPrefixes, and puts the prefix back in a finally
 * block. While the prefix is removed, the test shows that the offered prefixes do not depend on
 * any topic using them. The inner method signs in and opens the picker, then selects subforum 5.
 * It waits for CreateTopicActivity to start and reads its "prefixes" extra. It then posts a topic
 * from the composer and hands the composer's result back to the picker. The shared stub topic is
 * renamed back even when an assertion fails, so other tests see it unchanged.
 */
package com.syledor.tapatalkpro.directory.topic;

import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import app.forum.ForumTestSupport;
import stubserver.StubServers;

/** New topic, picking the subforum: the pick asks the forum whether the user may post there, opens the composer with its prefixes and closes once the topic is posted. */
@RunWith(RobolectricTestRunner.class)
public class GroupSearchSytariaToComposeTopicActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void pickedSubforumOpensTheComposerWithItsPrefixes() throws Exception {
        // the only "For sale" topic renamed without its prefix: the subforum still offers it
        ForumTestSupport.call(ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1"), "m_rename_topic", "104",
                "FS: 29er wheelset".getBytes(), "".getBytes());
        // The try/finally restores the prefix even when an assertion below fails, because the stub
        // server's data outlives this test.
        try {
            offersItsPrefixes();
        } finally {
            ForumTestSupport.call(ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1"), "m_rename_topic", "104",
                    "FS: 29er wheelset".getBytes(), "For sale".getBytes());
        }
    }

    @SuppressWarnings("unchecked")
    private static void offersItsPrefixes() throws Exception {
        // Signs in as the stub member "rider". The returned ForumStatus is what onSytariaSelected
        // uses to query the forum.
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSearchSytariaToComposeTopicActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        GroupSearchSytariaToComposeTopicActivity picker =
                Robolectric.buildActivity(GroupSearchSytariaToComposeTopicActivity.class, intent).setup().get();
        // The subforum is built locally with only an id and a name. The picker is handed just
        // these two fields.
        Sytaria sytaria = new Sytaria();
        sytaria.setSytariaId("5");
        sytaria.setName("Buy and Sell");

        // The selection first asks the forum whether posting is allowed, then starts the composer.
        // The composer starts asynchronously, so the test polls for it.
        GroupSearchSytariaToComposeTopicActivity.onSytariaSelected(picker, forum, sytaria);
        final Intent[] started = new Intent[1];
        // A one-element array lets the lambda store the intent it finds. peekNextStartedActivity
        // leaves the intent recorded, so the picker can still receive the result later.
        waitFor(() -> (started[0] = shadowOf(picker).peekNextStartedActivity()) != null);

        assertEquals(CreateTopicActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("5", started[0].getStringExtra("sytaria_id"));
        ArrayList<HashMap<String, String>> prefixes = (ArrayList<HashMap<String, String>>) started[0].getSerializableExtra("prefixes");
        boolean forSale = false;
        // Scans every prefix map for a "prefix_name" of "For sale". On failure, the assertion
        // message prints the whole list.
        for (HashMap<String, String> p : prefixes) forSale |= "For sale".equals(p.get("prefix_name"));
        assertTrue(String.valueOf(prefixes), forSale);

        // the posted topic closes the picker, handing the composer's result on
        CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class, started[0]).setup().get();
        composer.titleEditText.setText("Hardtail frame wanted");
        composer.contentEditText.setText("Medium, 29er.");
        // Posting is static and asynchronous. The composer finishes when the post succeeds, so the
        // wait below covers the server round trip.
        CreateTopicActivity.postTopic(composer);
        waitFor(composer::isFinishing);
        // Activities built separately do not pass results to each other. The test hands over the
        // composer's result code and intent itself, and the picker must finish in response.
        shadowOf(picker).receiveResult(started[0], shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
        assertTrue(picker.isFinishing());
    }
}
