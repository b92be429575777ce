/*
 * Drives the private-message compose screen through its member picker from start to finish. The
 * compose screen's select-member click starts the picker for a result, and the picker's search
 * input is filled in. The test then polls the picker's list until the searched member appears,
 * picks that row, and feeds the picker's result intent back into the compose screen.
 */
package com.syledor.tapatalkpro.forum.pm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.forum.ForumTestSupport;

import stubserver.StubServers;

/** Picking a PM recipient: the compose screen's picker searches the forum's members (search_user) and the pick joins the recipients. */
@RunWith(RobolectricTestRunner.class)
public class SelectRecipientTest {

    /**
     * Starts the stub servers once for the class, so the member search below is answered by them.
     */
    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Test
    public void searchedMemberIsAddedToTheRecipients() throws Exception {
        ForumStatus status = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateMessageActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        CreateMessageActivity compose = Robolectric.buildActivity(CreateMessageActivity.class, intent).setup().get();
        compose.findViewById(com.boiseriders.R.id.pm_select_member).performClick();
        // The picker is not launched by Robolectric; the captured intent both builds the picker
        // and is passed back with its result so the request pairing matches.
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;

        GroupSelectMemberToMessageActivity picker = Robolectric.buildActivity(GroupSelectMemberToMessageActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        picker.searchInput.setText("grav");
        // A one-element array lets the lambda record the found row; -1 means not found yet, so the
        // wait keeps polling until the search answer lists gravelgal.
        final int[] row = {-1};
        ForumTestSupport.waitFor(() -> {
            java.util.List<Object> items = picker.userListFragment.userAdapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof UserBean && "gravelgal".equals(((UserBean) items.get(i)).getForumUsername())) row[0] = i;
            }
            return row[0] >= 0;
        });
        // Only the row index matters to the card action here, so the view argument is null.
        picker.userListFragment.onCardAction(null, row[0]);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The recipient field ends each name with a comma and a space, so one pick reads
        // "gravelgal, ".
        assertEquals("gravelgal, ", compose.toInput.getText().toString());
        assertEquals(1, compose.selectedUsers.size());
    }
}
