/*
 * Checks that a discussion taken off the feed through the feed API then appears on the
 * ignored-discussions screen. The test signs a user in and sends deleteByTopic synchronously to
 * the stub backend. It then builds FeedIgnoreDiscussionActivity and, once loading ends, looks for
 * a TextBundle with the discussion's title among the adapter's items.
 */
package com.syledor.tapatalkpro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.forum.ForumTestSupport;
import app.forum.data.TextBundle;
import app.network.request.JsonObjectCallback;
import app.signin.PeopleTestSupport;
import app.util.ForumUtils;

import okhttp3.Call;

import stubserver.StubServers;

/** Feed settings, ignored discussions: a discussion taken off the feed is listed on the screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedIgnoreDiscussionActivityTest {

    @BeforeClass
    public static void up() throws Exception {
        // Started once for the whole class, before any test sends a request.
        StubServers.start();
    }

    @Test
    public void removedDiscussionIsListed() throws Exception {
        PeopleTestSupport.signInRider(true);
        // The ids are appended with '&', which relies on buildUrl's result already carrying a
        // query string.
        String url = ForumUtils.buildUrl(RuntimeEnvironment.getApplication(),
                "http://apis.forumhub.example/api/feed/deleteByTopic") + "&fid=1704&tid=104";
        // syncExecute runs the request on this thread, so the removal is finished before the
        // screen is built; any error fails the test at once.
        new GetBuilder().url(url).build().syncExecute(OkHttpUtils.getInstance(), new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e) {
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(Object response) {
            }
        });

        FeedIgnoreDiscussionActivity activity = Robolectric.buildActivity(FeedIgnoreDiscussionActivity.class).setup().get();
        // The items are only read after the activity reports it is no longer loading.
        ForumTestSupport.waitFor(() -> !activity.loading);
        boolean listed = false;
        for (Object item : activity.adapter.getItems()) {
            // '|=' keeps listed true once any item matches, and the instanceof check skips items
            // of other types.
            listed |= item instanceof TextBundle && "FS: 29er wheelset".equals(((TextBundle) item).summary);
        }
        assertTrue(listed);
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
    }
}
