/*
 * Robolectric tests that run the app's forum account code against local stub servers, started once
 * for the class. Each test signs in an app account through PeopleTestSupport, triggers a request
 * or screen, and polls with waitFor until the asynchronous result appears. The tests share server
 * and local state, so several first undo what another may have left. They do this by removing
 * forums from ForumManager and the DAO, or by deleting the account on the server, before acting.
 */
package account.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.search.CategoryActivity;

import com.melvodex.base.cache.dao.TkForumDaoHelper;
import com.melvodex.base.model.MelvodexForum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.forum.ForumTestSupport;
import app.util.ForumManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import app.forum.subscribe.SubscribedForumsRequest;
import com.melvodex.base.forum.ForumStatus;
import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** The app account's forum list: synced from api/forum/list, followed, removed. */
@RunWith(RobolectricTestRunner.class)
public class ForumAccountListTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Started once before any test; every request below goes to these servers.
        StubServers.start();
    }

    /**
     * Signs in and returns the application context; the assertion fails the test if sign-in does
     * not succeed.
     */
    public static Context signIn(String email, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PeopleTestSupport.signIn(email, password));
        return context;
    }

    static List<Integer> forumIds(Context context) throws Exception {
        final List<Integer> ids = new ArrayList<>();
        // A one-element array lets the lambda set the flag, because a captured local must be
        // effectively final.
        final boolean[] done = new boolean[1];
        new ForumListLoader(context).loadForums(null, null, forums -> {
            // A null list leaves ids empty, which callers read as no forums.
            if (forums != null) for (MelvodexForum f : forums) ids.add(f.getId());
            done[0] = true;
        });
        PeopleTestSupport.waitFor(() -> done[0]);
        return ids;
    }

    @Test
    public void forumListHasTheFollowedForum() throws Exception {
        // 1704 must be among this account's followed forums on the stub server.
        assertTrue(forumIds(signIn("rider@mail.example", "ride-on-42")).contains(1704));
    }

    @Test
    public void theSignedInHomeStoresTheServersOrderAndUserNames() throws Exception {
        Context context = signIn("rider@mail.example", "ride-on-42");
        List<Integer> server = forumIds(context);
        for (Integer id : server) {
            MelvodexForum stored = ForumManager.getInstance().findForum(id);
            // Removing every server forum locally makes the home screen store them again.
            if (stored != null) ForumManager.getInstance().removeForum(context, stored);
        }
        Robolectric.buildActivity(AccountEntryActivity.class).setup();
        // Waits until the last forum in the server's order is found locally.
        PeopleTestSupport.waitFor(() -> ForumManager.getInstance().findForum(server.get(server.size() - 1)) != null);
        List<Integer> local = new ArrayList<>();
        // Keeps only the server's forums, in local order, so the assertion checks that the stored
        // order equals the server's.
        for (MelvodexForum f : ForumManager.getInstance().getAllForums(context)) if (server.contains(f.getId())) local.add(f.getId());
        assertEquals(server, local);
        assertEquals("rider", ForumManager.getInstance().findForum(1704).getUserName());
    }

    @Test
    public void followingFromTheDirectoryAddsTheAccount() throws Exception {
        Context context = signIn("gravelgal@mail.example", "gravel-2024");
        MelvodexForum followed = ForumManager.Holder.INSTANCE.getForumByIdValue(ForumTestSupport.FORUM_ID);
        if (followed != null) ForumManager.Holder.INSTANCE.removeForum(context, followed);
        TkForumDaoHelper.remove(ForumTestSupport.FORUM_ID); // a row another class left behind the memory cache
        // not followed on the backend either (another test of this class may have added it)
        MelvodexForum forum = new MelvodexForum();
        forum.setId(ForumTestSupport.FORUM_ID);
        // Deleting the account on the server too, and waiting for that, means the follow click
        // below starts from an unfollowed forum.
        new AccountDeleter(context).deleteAccount(forum, false, false, null);
        PeopleTestSupport.waitFor(() -> !forumIds(context).contains(ForumTestSupport.FORUM_ID));
        InterestTagBean.InnerTag tag = new InterestTagBean.InnerTag();
        // Opens directory category 2; its first item must be a forum so its follow icon can be
        // clicked.
        tag.setSecondId(2);
        tag.setSecondTagName("Sports");
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("category_inner", tag);
        CategoryActivity directory = Robolectric.buildActivity(CategoryActivity.class, intent).setup().visible().get();
        PeopleTestSupport.waitFor(() -> !directory.adapter.getItems().isEmpty() && directory.adapter.getItems().get(0) instanceof MelvodexForum);
        // Measuring and laying out the list by hand makes the holder for position 0 exist before
        // the click.
        directory.recyclerView.measure(0, 0);
        directory.recyclerView.layout(0, 0, 1080, 1920);
        directory.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow_icon).performClick();
        // and stored here, forum and account rows, so this save cannot land in a later test (it would hide that test's synced user name)
        PeopleTestSupport.waitFor(() -> forumIds(context).contains(ForumTestSupport.FORUM_ID) && TkForumDaoHelper.fetch(ForumTestSupport.FORUM_ID) != null
                && TkForumDaoHelper.accountDao().load(1704L) != null);
    }

    @Test
    public void aSubforumSubscribedOnTheForumIsFollowed() throws Exception {
        Context context = signIn("rider@mail.example", "ride-on-42");
        // Subscribes to subforum 3 directly on the forum. Loading the subscribed subforums must
        // then add 3 to stub account 90001's subForums.
        ForumStatus status = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        ForumTestSupport.call(status, "subscribe_forum", "3");
        ForumTestSupport.first(new SubscribedForumsRequest(status, context).loadSubforums());
        PeopleTestSupport.waitFor(() -> StubServers.data().accounts.get(90001L).subForums.contains("3"));
    }

    @Test
    public void removingTheAccountDropsTheForum() throws Exception {
        Context context = signIn("gravelgal@mail.example", "gravel-2024");
        MelvodexForum forum = new MelvodexForum();
        forum.setId(ForumTestSupport.FORUM_ID);
        // After the deletion, neither the test forum id nor 1704 may remain in this account's
        // list.
        forum.setUserId("3");
        forum.setUserName("gravelgal");
        new AccountDeleter(context).deleteAccount(forum, false, false, null);
        PeopleTestSupport.waitFor(() -> !forumIds(context).contains(ForumTestSupport.FORUM_ID));
        assertFalse(forumIds(context).contains(1704));
    }
}
