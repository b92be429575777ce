package app.thread.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.ColorUtils;
import app.core.ForumStatusManager;
import app.forum.ForumTestSupport;
import app.util.ForumManager;
import app.constants.UserSession;
import app.kin.reward.dialog.GiveAwardDialog;
import app.network.request.ApiResponse;
import app.network.request.JsonObjectCallback;
import android.app.AlertDialog;
import com.boiseriders.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import java.util.HashMap;
import okhttp3.Call;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServers;

/** Reading a thread: opened the way a topic list opens it (ColorUtils.openTopic), on the thread screen. */
@RunWith(RobolectricTestRunner.class)
public class ThreadScreenTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    private static ForumStatus forum() throws Exception {
        // this test's application, not the app account an earlier test signed in to
        UserSession.getInstance().refresh();
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        forum.melvodexForum.forumAccount.setPassword("ride-on-42");
        // the thread is opened from a forum the user follows
        ForumManager.instance.putForum(forum.melvodexForum, false);
        // the forum's status as the forum home leaves it: config read (get_config), signed in
        ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        ForumStatus status = ForumTestSupport.first(ForumStatusManager.getInstance()
                .getLoginForumStatus(RuntimeEnvironment.getApplication(), forum.melvodexForum));
        return status;
    }

    private static ThreadFragment open(ForumStatus forum, String topicId, String postId, int openMode) throws Exception {
        Topic topic = new Topic();
        topic.setId(topicId);
        topic.setPostId(postId);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ColorUtils.openTopic(from, topic, forum, "test", "test", openMode);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        ThreadActivity screen = Robolectric.buildActivity(ThreadActivity.class, intent).setup().get();
        ThreadFragment fragment = (ThreadFragment) screen.threadFragment;
        ForumTestSupport.waitFor(() -> fragment.adapter != null && !fragment.isRefreshing
                && (fragment.hasError || fragment.postsById.size() == fragment.topic.getPostDatas().size() && fragment.postsById.size() > 0));
        return fragment;
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static List<String> shownPosts(ThreadFragment fragment) {
        List<String> ids = new ArrayList<>();
        for (Object o : fragment.adapter.getDataList()) if (o instanceof PostData) ids.add(((PostData) o).getPostId());
        return ids;
    }

    @Test
    public void threadShowsItsPostsOnTheScreen() throws Exception {
        ThreadFragment fragment = open(forum(), "103", null, 1);
        assertEquals("Thursday night ride", fragment.topic.getTitle());
        assertEquals("[1005, 1006]", shownPosts(fragment).toString());
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1080, 4000);
        List<String> shown = texts(fragment.recyclerView, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Count me in, bring lights."));
    }

    @Test
    public void jumpToAPostOpensThePageHoldingIt() throws Exception {
        ThreadFragment fragment = open(forum(), "101", "1003", 4);
        assertEquals(3, fragment.topic.getJumpToposition());
        assertTrue(shownPosts(fragment).contains("1003"));
    }

    @Test
    public void jumpToUnreadStartsAfterThePostsAlreadyRead() throws Exception {
        ForumStatus forum = forum();
        // the first post of topic 101 was read before (get_thread of post 0 only)
        assertTrue(ForumTestSupport.call(forum, "get_thread", "101", 0, 0).isSuccess());
        // openMode 6 is what a topic list uses for a signed-in user
        ThreadFragment fragment = open(forum, "101", null, 6);
        assertTrue(fragment.topic.getJumpToposition() >= 2);
        assertEquals("[1001, 1002, 1003]", shownPosts(fragment).toString());
    }

    @Test
    public void missingThreadShowsTheForumsMessage() throws Exception {
        ThreadFragment fragment = open(forum(), "999", null, 1);
        assertTrue(fragment.hasError);
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        // the forum's message, then the code's offer to open the post in the browser
        assertTrue(String.valueOf(fragment.emptyText.getText()).startsWith("The topic does not exist or you may not read it."));
    }

    private static PostData post(ThreadFragment fragment, String id) {
        return fragment.postsById.get(id);
    }

    private static int row(ThreadFragment fragment, String id) {
        return fragment.adapter.getDataList().indexOf(post(fragment, id));
    }

    @Test
    public void likeThankAndUnlikeReachTheForum() throws Exception {
        ForumStatus forum = forum();
        ThreadFragment fragment = open(forum, "103", null, 1);
        PostData first = post(fragment, "1005");
        assertTrue(first.canLike && !first.isLiked);
        fragment.toggleLike(first, row(fragment, "1005"));
        fragment.thankPost(first, row(fragment, "1005"));
        assertTrue(first.isLiked && first.isThanked);
        // the forum has them: the thread opened again shows the post liked and thanked by rider
        ForumTestSupport.waitFor(() -> {
            PostData again = post(open(forum, "103", null, 1), "1005");
            return again.isLiked && again.isThanked;
        });
        fragment = open(forum, "103", null, 1);
        fragment.toggleLike(post(fragment, "1005"), row(fragment, "1005"));
        assertTrue(!post(fragment, "1005").isLiked);
        ForumTestSupport.waitFor(() -> !post(open(forum, "103", null, 1), "1005").isLiked);
    }

    private static void signInToTheApp() {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", "rider@mail.example");
        params.put("password", "ride-on-42");
        final Object[] out = new Object[1];
        new PostFormBuilder().url("https://sso.forum-service.example/v2/signin").params(params).build()
                .syncExecute(OkHttpUtils.getInstance(), new JsonObjectCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onResponse(Object response) {
                        out[0] = response;
                    }
                });
        UserSession.getInstance().updateUser(ApiResponse.parse(out[0]).data, false);
    }

    @Test
    public void awardOnAPostOpensTheAwardDialog() throws Exception {
        ForumStatus forum = forum();
        signInToTheApp();
        ThreadFragment fragment = open(forum, "103", null, 1);
        // the gift button of gravelgal's post
        fragment.onViewClick(row(fragment, "1005"), fragment.recyclerView, 14);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiveAwardDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void awardWithoutAnAppAccountAsksForOne() throws Exception {
        ThreadFragment fragment = open(forum(), "103", null, 1);
        fragment.onViewClick(row(fragment, "1005"), fragment.recyclerView, 14);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(fragment.getString(R.string.requireProfileToGiftUser),
                String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText()));
    }
}
