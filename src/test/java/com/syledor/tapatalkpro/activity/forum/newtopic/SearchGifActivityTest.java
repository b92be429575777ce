/*
 * Opens the composer as a reply to topic 102 and picks the second attach option, which must start
 * SearchGifActivity for result. Searching there and tapping the single result sets that screen's
 * result. Handing it back to the composer puts the GIF's address into the body as an [img] tag.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.forum.ForumTestSupport;

import stubserver.StubServers;

/**
 * GIF search: the composer's attach options open the GIF search (the Giphy API stand-in);
 * a GIF found there and picked goes into the post.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchGifActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // also sets the trust store the HTTPS clients start with
        StubServers.start();
    }

    @Test
    public void composerOpensTheGifSearchAndTakesThePickedGif() throws Exception {
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTopicActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID)
                .putExtra("modifytype", CreateTopicActivity.TYPE_REPLY)
                .putExtra("topicid", "102");
        CreateTopicActivity compose = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
        compose.showAttachOptions(compose.attachOptionsView);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the attach options; the assertion below confirms it starts the GIF search.
        options.getListView().performItemClick(null, 1, 1);
        Intent search = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(SearchGifActivity.class.getName(), search.getComponent().getClassName());

        SearchGifActivity screen = Robolectric.buildActivity(SearchGifActivity.class, search).setup().get();
        screen.searchInput.setText("mountain bike crash");
        // Search results arrive asynchronously; the test waits for exactly one.
        ForumTestSupport.waitFor(() -> screen.adapter.items.size() == 1);
        RecyclerView grid = screen.findViewById(R.id.gif_search_grid);
        // The grid is not attached to a window, so it is measured and laid out by hand to get a
        // view holder at position 0.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Replays the search screen's result to the composer, since the two activities were built
        // separately.
        shadowOf(compose).receiveResult(search, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("[img]https://media.giphy.com/media/mtbcrash1/giphy.gif[/img]", compose.contentEditText.getText().toString());
    }
}
