/*
 * Signs the member account in through PeopleTestSupport, then follows or unfollows forum users
 * with FollowRequest and blocks on each single result. The server's follow data is shared by the
 * tests, so each test that unfollows user 3 follows back before it ends. The people-card test goes
 * through the feed adapter's RecommendPersonHolder, lays out its inner list by hand so the row
 * exists, and then checks StubServers.data() directly instead of a returned result.
 */
package app.follow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.award.ParseResult;
import app.feed.card.FeedCardAdapter;
import app.feed.cards.RecommendPersonHolder;
import app.forum.ForumTestSupport;
import app.signin.PeopleTestSupport;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServers;

/** Following a forum user as the signed-in app account (rider and gravelgal, forum user 3). */
@RunWith(RobolectricTestRunner.class)
public class FollowRequestTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Only the forum id is set on this model; the requests below get nothing else from it.
     */
    static MelvodexForum forum() {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(ForumTestSupport.FORUM_ID);
        return forum;
    }

    @Test
    public void unfollowAndFollowAUserAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        // the forum user of gravelgal's app account, whom rider follows; the test ends as it began
        ParseResult unfollowed = new FollowRequest(context, forum()).unfollow("3").toBlocking().single();
        // complete reports success. In the follow-back below, text is the assertion message, so a
        // refused follow shows the server's message.
        assertTrue(unfollowed.complete);
        ParseResult followed = new FollowRequest(context, forum()).follow("3", "gravelgal", true).toBlocking().single();
        assertTrue(followed.text, followed.complete);
    }

    @Test
    public void followingYourselfIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        // Forum user 2 is the same id ForumTestSupport's member sign-ins use, so this asks to
        // follow oneself and must come back incomplete with a non-empty message.
        ParseResult self = new FollowRequest(context, forum()).follow("2", "rider", true).toBlocking().single();
        assertFalse(self.complete);
        assertTrue(self.text.length() > 0);
    }

    /** Follow on a row of the home feed's opinion-leaders card, which has no forum of its own. */
    @Test
    public void followFromTheHomeFeedsPeopleCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        // Unfollowing first gives the button click something to change; if the follow were still
        // in place, the final waitFor would pass at once.
        assertTrue(new FollowRequest(context, forum()).unfollow("3").toBlocking().single().complete);
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        UserBean gravelgal = new UserBean();
        // fuid 3 is the forum user followed and unfollowed above, and auid 90002 is the account id
        // the final check looks for in the following set.
        gravelgal.setFuid(3);
        gravelgal.setAuid(90002);
        gravelgal.setForumUsername("gravelgal");
        FeedRecommendDataModel card = new FeedRecommendDataModel();
        card.setFeedType("people");
        card.setForumID("global");
        card.setDataList(new ArrayList<>(Collections.singletonList(gravelgal)));
        FeedCardAdapter feed = new FeedCardAdapter(activity, null);
        feed.getItems().add(card);
        RecommendPersonHolder holder = (RecommendPersonHolder) feed.onCreateViewHolder(new FrameLayout(activity), feed.getItemViewType(0));
        feed.onBindViewHolder(holder, 0);
        // The inner RecyclerView creates row holders only during layout: width exactly 1080,
        // height unspecified, then laid out at its measured height. Without this,
        // findViewHolderForAdapterPosition(0) returns null.
        holder.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        holder.recyclerView.layout(0, 0, 1080, holder.recyclerView.getMeasuredHeight());

        ((RecommendPersonHolder.PersonHolder) holder.recyclerView.findViewHolderForAdapterPosition(0)).followButton.performClick();
        // rider follows gravelgal again, as the test began
        ForumTestSupport.waitFor(() -> StubServers.data().accounts.get(90001L).following.contains(90002L));
    }
}
