/*
 * Exercises the first step of group creation. newGroupFromTheFeed signs in and opens the
 * AccountEntryActivity feed, then puts the quick-action card at the top. It lays out the outer and
 * inner lists so their cells exist, clicks the "New group" cell and returns the activity intent
 * that click started. The tests build CreateGroupActivity from that intent or directly, type a
 * name and wait for the server-checked id.
 */
package com.syledor.tapatalkpro.forum.createforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.feed.card.FeedFragment;
import app.feed.cards.ExploreGridHolder;
import app.signin.PeopleTestSupport;

import stubserver.StubServers;

/** Creating a group, first step: the feed's "New group" quick action opens it; the group's name gives its id, which the server checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class CreateGroupActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /** Taps "New group" on the feed's quick-action card (which no first-commit code puts in the feed: the test does). */
    static Intent newGroupFromTheFeed() throws Exception {
        PeopleTestSupport.signInRider(true);
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        FeedFragment feed = (FeedFragment) home.feedFragment;
        // The string is the entry the feed adapter holds for the quick-action card. It goes at
        // position 0 so the holder looked up below is that card.
        feed.feedAdapter.getItems().add(0, "item_quick_action");
        feed.feedAdapter.notifyDataSetChanged();
        // Measuring with 0 means an unspecified size; the tall layout gives the RecyclerView room
        // to bind position 0.
        feed.recyclerView.measure(0, 0);
        feed.recyclerView.layout(0, 0, 1080, 6000);
        ExploreGridHolder grid = (ExploreGridHolder) feed.recyclerView.findViewHolderForAdapterPosition(0);
        // The quick actions sit in a nested RecyclerView, which needs its own layout before it has
        // child views.
        grid.innerRecycler.measure(0, 0);
        grid.innerRecycler.layout(0, 0, 1080, 400);
        // Every laid-out cell is checked by its label; only the one labelled "New group" is
        // clicked.
        for (int i = 0; i < grid.innerRecycler.getChildCount(); i++) {
            View cell = grid.innerRecycler.getChildAt(i);
            if ("New group".equals(((ExploreGridHolder.QuickActionHolder) grid.innerRecycler.getChildViewHolder(cell)).nameView.getText().toString())) {
                cell.performClick();
            }
        }
        // The started intent is read from the home's shadow; it is null if no cell was clicked.
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void freeIdFromTheNameEnablesNext() throws Exception {
        Intent next = newGroupFromTheFeed();
        assertEquals(CreateGroupActivity.class.getName(), next.getComponent().getClassName());
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class, next).setup().get();
        // Setting the name drives the id field and the server check, which together enable next.
        activity.groupNameEditText.setText("Trail Crew 2");

        GroupTestSupport.waitFor(() -> activity.nextButton.isEnabled());
        // "Trail Crew 2" is expected to become "trailcrew2": lower case with the space dropped.
        assertEquals("trailcrew2", activity.groupIdEditText.getText().toString());
        assertTrue(activity.nameValid);
    }

    @Test
    public void tooShortIdShowsTheServersReason() throws Exception {
        // Built with no intent, since only the name field is exercised.
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        activity.groupNameEditText.setText("ab");

        GroupTestSupport.waitFor(() -> activity.groupIdTip.getError() != null);
        // The error text is the server's reason for refusing the id made from "ab", shown as
        // given.
        assertEquals("Use 3 to 30 letters, digits, - or _.", activity.groupIdTip.getError().toString());
        assertFalse(activity.nextButton.isEnabled());
    }
}
