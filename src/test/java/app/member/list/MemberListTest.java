/*
 * Opens MembersContainerActivity for the test forum as a signed-in user and reads the names from
 * its first fragment, a MemberListFragment. Without get_member_list support on the forum config,
 * the list holds the online users. With support turned on, it lists every member, offline ones
 * included. Names are read from the adapter items, so no layout is needed.
 */
package app.member.list;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.forum.ForumTestSupport;
import stubserver.StubServers;

/** The forum's people screen lists its members or online users from the stand-in forum. */
@RunWith(RobolectricTestRunner.class)
public class MemberListTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void peopleScreenListsWhoIsOnline() throws Exception {
        // Signs in as rider, whose name must then appear among the online users.
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembersContainerActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        MembersContainerActivity screen = Robolectric.buildActivity(MembersContainerActivity.class, intent).setup().get();
        // The first fragment the manager holds is taken as the list. The cast fails if another
        // fragment comes first.
        MemberListFragment list = (MemberListFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // this forum's status has no get_member_list support, so the list shows who is online
        ForumTestSupport.waitFor(() -> names(list).contains("trailboss"));
        assertTrue(names(list).contains("rider"));
    }

    @Test
    public void membersTabListsEveryMember() throws Exception {
        // Turning on get_member_list on the signed-in status's config changes where the list comes
        // from.
        ForumTestSupport.signedIn("rider", "ride-on-42", "2").config.setSupportGetMemberList(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembersContainerActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        MembersContainerActivity screen = Robolectric.buildActivity(MembersContainerActivity.class, intent).setup().get();
        MemberListFragment list = (MemberListFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // gravelgal is offline: only get_member_list lists her
        ForumTestSupport.waitFor(() -> names(list).contains("gravelgal"));
    }

    private static List<String> names(MemberListFragment list) {
        List<String> names = new ArrayList<>();
        // Until the adapter exists this returns an empty list, so the waitFor condition stays
        // false instead of throwing.
        if (list.adapter == null) return names;
        for (Object item : list.adapter.getItems()) {
            // Items that aren't UserBean are skipped.
            if (item instanceof UserBean) names.add(((UserBean) item).getForumUserDisplayNameOrUserName());
        }
        return names;
    }
}
