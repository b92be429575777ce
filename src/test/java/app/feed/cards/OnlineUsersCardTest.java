/*
 * Checks one member row of TrendingGroupAdapter, the list behind the online-users card, for a
 * forum that is signed in. The test puts a UserBean into the adapter and shows it in a real
 * RecyclerView inside the home activity. It then reads the bound row, which must show the forum
 * username and a visible Follow button. Clicking Follow must report the follow card action to the
 * adapter's listener together with that same UserBean.
 */
package app.feed.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.forum.ForumTestSupport;
import stubserver.StubServers;

/** The forum feed's "currently online" card: a member's row names them and offers Follow to a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class OnlineUsersCardTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void onlineMemberRowOffersFollow() throws Exception {
        // The forum is signed in, and the test expects the Follow button only in that case.
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        List<Object[]> actions = new ArrayList<>();
        TrendingGroupAdapter adapter = new TrendingGroupAdapter(activity, forum,
                (action, data, position) -> actions.add(new Object[]{action, data}));
        UserBean user = new UserBean();
        user.fuid = 3;
        user.setForumUsername("gravelgal");
        adapter.getItems().add(user);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Running the main looper lets the RecyclerView lay out and bind row 0 before the test
        // looks it up.
        ShadowLooper.idleMainLooper();

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("gravelgal", ((TextView) row.findViewById(R.id.person_item_username)).getText().toString());
        View follow = row.findViewById(R.id.person_item_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        assertEquals(CardActionName.Forum_Feed_OnlineUser_FollowClickAction, actions.get(0)[0]);
        // assertSame requires the click to pass on the adapter's own UserBean, not a copy.
        assertSame(user, actions.get(0)[1]);
    }
}
