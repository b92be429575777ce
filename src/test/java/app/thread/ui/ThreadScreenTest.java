/*
 * Robolectric tests of the thread screen: posts, paging, jumps, likes, reactions, awards, polls,
 * attachments, reports, edits and moderation. forum signs in, stores the forum and rebuilds its
 * status through getLoginForumStatus, so config and login are fresh. open starts ThreadActivity
 * from the intent ColorUtils.openTopic produces and waits until the fragment either has an error
 * or has every fetched post indexed. Helpers lay out the RecyclerView at a fixed size so view
 * holders exist, and walk view trees for text. Server data lasts for the whole run, so several
 * tests that add posts delete them as the moderator in finally blocks.
 */
package app.thread.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.syledor.tapatalkpro.forum.moderator.ModerateActivity;
import com.melvodex.postlib.model.VoteOption;
import org.robolectric.shadows.ShadowToast;
import com.syledor.tapatalkpro.forum.thread.react.PostReactListContainerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import android.net.Uri;
import app.forum.data.UploadInfo;
import app.signin.PeopleTestSupport;
import app.upload.AttachmentUploadFeature;
import com.syledor.tools.uploadservice.UploadManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.ColorUtils;
import app.core.ForumStatusManager;
import app.forum.ForumTestSupport;
import app.forum.post.holder.PostViewHolder;
import app.util.ForumManager;
import app.feed.EmotionVoteRequest;
import com.melvodex.base.model.UserBean;
import app.constants.UserSession;
import app.kin.reward.dialog.GiveAwardDialog;
import android.app.AlertDialog;
import com.boiseriders.R;
import java.util.HashMap;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ForumData;
import stubserver.StubServers;

/** Reading a thread: opened the way a topic list opens it (ColorUtils.openTopic), on the thread screen. */
@RunWith(RobolectricTestRunner.class)
public class ThreadScreenTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Starts the servers the engine calls reach, once before any test in this class.
        StubServers.start();
    }

    /**
     * The default member account, user id 2, used by most tests.
     */
    public static ForumStatus forum() throws Exception {
        return forum("rider", "ride-on-42", "2");
    }

    private static ForumStatus forum(String user, String password, String userId) throws Exception {
        // this test's application, not the app account an earlier test signed in to
        UserSession.getInstance().refresh();
        ForumStatus forum = ForumTestSupport.signedIn(user, password, userId);
        // The stored account gets the password, as it would hold it after a real sign-in.
        forum.melvodexForum.forumAccount.setPassword(password);
        // the thread is opened from a forum the user follows
        ForumManager.instance.putForum(forum.melvodexForum, false);
        // the forum's status as the forum home leaves it: config read (get_config), signed in
        ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        // first subscribes on the io scheduler and blocks until the manager emits. The returned
        // status is therefore the one getLoginForumStatus produced, not the one signedIn cached.
        ForumStatus status = ForumTestSupport.first(ForumStatusManager.getInstance()
                .getLoginForumStatus(RuntimeEnvironment.getApplication(), forum.melvodexForum));
        return status;
    }

    /**
     * Public so other test classes can open a thread by id; postId may be null when no post is
     * targeted.
     */
    public static ThreadFragment open(ForumStatus forum, String topicId, String postId, int openMode) throws Exception {
        Topic topic = new Topic();
        topic.setId(topicId);
        topic.setPostId(postId);
        return open(forum, topic, openMode);
    }

    private static ThreadFragment open(ForumStatus forum, Topic topic, int openMode) throws Exception {
        // A bare Activity serves only as the launcher; the intent it started is taken from its
        // shadow and replayed into a real ThreadActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ColorUtils.openTopic(from, topic, forum, "test", "test", openMode);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        ThreadActivity screen = Robolectric.buildActivity(ThreadActivity.class, intent).setup().get();
        ThreadFragment fragment = (ThreadFragment) screen.threadFragment;
        // Loading counts as done when refreshing has stopped and either hasError is set or every
        // post in the topic is indexed in postsById, with at least one. A load that ends any other
        // way runs into waitFor's timeout.
        ForumTestSupport.waitFor(() -> fragment.adapter != null && !fragment.isRefreshing
                && (fragment.hasError || fragment.postsById.size() == fragment.topic.getPostDatas().size() && fragment.postsById.size() > 0));
        return fragment;
    }

    /**
     * Collects, depth first, the text of each TextView that is itself VISIBLE; only the view's own
     * visibility is checked, so text under a hidden parent still counts.
     */
    public static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Ids of the PostData items in adapter order; other row types in the data list are skipped.
     */
    private static List<String> shownPosts(ThreadFragment fragment) {
        List<String> ids = new ArrayList<>();
        for (Object o : fragment.adapter.getDataList()) if (o instanceof PostData) ids.add(((PostData) o).getPostId());
        return ids;
    }

    @Test
    public void threadShowsItsPostsOnTheScreen() throws Exception {
        ThreadFragment fragment = open(forum(), "103", null, 1);
        assertEquals("Thursday night ride", fragment.topic.getTitle());
        // subList(0, 2) throws if fewer than two posts are shown, which fails the test before the
        // comparison.
        assertEquals("[1005, 1006]", shownPosts(fragment).subList(0, 2).toString());
        // texts only sees rows that have bound views, which the layout creates.
        layOut(fragment);
        List<String> shown = texts(fragment.recyclerView, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Count me in, bring lights."));
    }

    @Test
    public void largeFontSizeFromSettingsEnlargesPostText() throws Exception {
        // the user picks "Large" on the settings page
        android.preference.PreferenceFragment page = app.settings.SettingsScreensTest.open(com.syledor.tapatalkpro.settings.SettingsActivity.class, null);
        page.findPreference("settings_fontsize").performClick(page.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 is the Large entry, which the preference stores as "1" as the assertion below
        // shows.
        dialog.getListView().performItemClick(null, 2, 2);
        // ListPreference posts its dismiss on the dialog window's decor view, which Robolectric does not run
        dialog.dismiss();
        // Idles the main looper so the preference change is applied before it is read back.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("1", app.preferences.KinStatsHelper.getFontSize(RuntimeEnvironment.getApplication()));
        try {
            ThreadFragment fragment = open(forum(), "103", null, 1);
            layOut(fragment);
            TextView text = find(fragment.recyclerView, "Count me in, bring lights.");
            // The expected growth is 2 sp in pixels for this display, truncated to int. At a scale
            // of 1 this adds 2 px to originalTextSize; at a scale of 3 it adds 6 px.
            float offset = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 2,
                    text.getResources().getDisplayMetrics());
            assertEquals(((com.melvodex.postlib.view.TtfTypeTextView) text).originalTextSize + (int) offset, text.getTextSize(), 0.01f);
        } finally {
            // Runs in finally so later tests render at the default size even if this one fails.
            android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("settings_fontsize").commit();
        }
    }

    @Test
    public void italicTextTypeShowsItalic() {
        com.melvodex.postlib.view.TtfTypeTextView text = new com.melvodex.postlib.view.TtfTypeTextView(Robolectric.buildActivity(Activity.class).setup().get());
        text.setTtfType(2);
        // The view is built on a plain activity, so only the view's own setTtfType decides the
        // typeface style.
        assertEquals(android.graphics.Typeface.ITALIC, text.getTypeface().getStyle());
    }

    @Test
    public void boldTextTypeSetAgainKeepsItsPadding() {
        com.melvodex.postlib.view.TtfTypeTextView text = new com.melvodex.postlib.view.TtfTypeTextView(Robolectric.buildActivity(Activity.class).setup().get());
        text.setTtfType(1);
        int bottom = text.getPaddingBottom();
        // a recycled row bound again
        text.setTtfType(1);
        // Binding the same type twice must leave the bottom padding as it was after the first
        // call.
        assertEquals(bottom, text.getPaddingBottom());
    }

    @Test
    public void leavingAThreadLogsTheRead() throws Exception {
        ThreadFragment fragment = open(forum(), "103", null, 1);
        // the toolbar's back arrow (LogTopic.php)
        fragment.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        // Polls until SessionLogTest reports a request to the LogTopic.php path.
        ForumTestSupport.waitFor(() -> app.analytics.SessionLogTest.logged("/LogTopic.php"));
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly, or null if
     * there is none; unlike texts it ignores visibility.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void jumpToAPostOpensThePageHoldingIt() throws Exception {
        ThreadFragment fragment = open(forum(), "101", "1003", 4);
        // Post 1003 of topic 101 must map to jump position 3, and its page must include that post.
        assertEquals(3, fragment.topic.getJumpToposition());
        assertTrue(shownPosts(fragment).contains("1003"));
    }

    @Test
    public void jumpToUnreadOpensAtTheFirstNewPost() throws Exception {
        ForumStatus forum = forum();
        // rider has read all of topic 101; then gravelgal answers
        assertTrue(ForumTestSupport.call(forum, "get_thread", "101", 0, 99).isSuccess());
        // Signing in the second account replaces the cached status, which is why forum() is called
        // again below to sign the reader back in.
        ForumStatus writer = ForumTestSupport.signedIn("gravelgal", "gravel-2024", "3");
        // The response map's post_id may be a byte array; text turns it into the id string.
        String fresh = ForumTestSupport.text(((HashMap) ForumTestSupport.call(writer, "reply_post", "2", "101",
                "Re".getBytes(), "New lap".getBytes()).getResponse()).get("post_id"));
        // openMode 6 is what a topic list uses for a signed-in user
        ThreadFragment fragment = open(forum(), "101", null, 6);
        // The first-unread jump must land on the position equal to the topic's reply count.
        assertEquals(fragment.topic.getReplyCount(), fragment.topic.getJumpToposition());
        assertTrue(shownPosts(fragment).contains(fresh));
    }

    @Test
    public void missingThreadShowsTheForumsMessage() throws Exception {
        // Topic 999 does not exist on the server, so the load ends through the hasError branch of
        // open's wait.
        ThreadFragment fragment = open(forum(), "999", null, 1);
        assertTrue(fragment.hasError);
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        // the forum's message, then the code's offer to open the post in the browser
        assertTrue(String.valueOf(fragment.emptyText.getText()).startsWith("The topic does not exist or you may not read it."));
        // gone, so a later test's forum login does not reload it (and show its message there)
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    /**
     * Post fetched under that id, or null if the thread did not load it.
     */
    private static PostData post(ThreadFragment fragment, String id) {
        return fragment.postsById.get(id);
    }

    private static int row(ThreadFragment fragment, String id) {
        // Adapter position of that post found through indexOf on the data list; -1 when it is not
        // shown.
        return fragment.adapter.getDataList().indexOf(post(fragment, id));
    }

    /** The LIKE button of a post's row, as the screen shows it. */
    private static TextView likeButton(ThreadFragment fragment, String id) {
        // Lays out before every lookup so the holder at that position is bound to current data.
        layOut(fragment);
        return ((PostViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(row(fragment, id))).likeAction;
    }

    @Test
    public void likeThankAndUnlikeReachTheForum() throws Exception {
        ForumStatus forum = forum();
        ThreadFragment fragment = open(forum, "103", null, 1);
        // The button shows its labels as upper-cased resource strings, so the expected texts are
        // built the same way.
        String like = fragment.getString(R.string.like).toUpperCase();
        String liked = fragment.getString(R.string.liked).toUpperCase();
        assertEquals(like, likeButton(fragment, "1005").getText().toString());
        likeButton(fragment, "1005").performClick();
        // The thank goes through the fragment method directly, with the post's current adapter
        // row.
        fragment.thankPost(post(fragment, "1005"), row(fragment, "1005"));
        // the forum has them: the thread opened again shows the post liked (once) and thanked by rider
        ForumTestSupport.waitFor(() -> liked.equals(likeButton(open(forum, "103", null, 1), "1005").getText().toString()));
        fragment = open(forum, "103", null, 1);
        assertTrue(post(fragment, "1005").isThanked);
        layOut(fragment);
        // A like count of 1 shows the like was stored once.
        assertEquals("1", ((PostViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(row(fragment, "1005"))).likeCountView.getText().toString());
        // a second tap takes the like back
        likeButton(fragment, "1005").performClick();
        ForumTestSupport.waitFor(() -> like.equals(likeButton(open(forum, "103", null, 1), "1005").getText().toString()));
    }

    @Test
    public void awardOnAPostOpensTheAwardDialog() throws Exception {
        ForumStatus forum = forum();
        // Signs the app account in; without it the same click gets the prompt checked in the next
        // test.
        PeopleTestSupport.signInRider(false);
        ThreadFragment fragment = open(forum, "103", null, 1);
        // the gift button of gravelgal's post
        fragment.onViewClick(row(fragment, "1005"), fragment.recyclerView, 14);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiveAwardDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // its VIP page (rider has no Kin wallet, so it is the only one)
        ShadowLooper.idleMainLooper();
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        // The dialog text must name the post's author in the giftSomeoneWithOneMonthVip string.
        assertTrue(shown.toString(), shown.contains(fragment.getString(R.string.giftSomeoneWithOneMonthVip, "gravelgal")));
    }

    @Test
    public void awardWithoutAnAppAccountAsksForOne() throws Exception {
        // No app-account sign-in here, unlike the previous test, so the gift click leads to the
        // requireProfileToGiftUser dialog.
        ThreadFragment fragment = open(forum(), "103", null, 1);
        fragment.onViewClick(row(fragment, "1005"), fragment.recyclerView, 14);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(fragment.getString(R.string.requireProfileToGiftUser),
                String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText()));
    }

    /**
     * Exact 1080 by 4000 px, taller than a screen, so several posts get bound views at once.
     */
    public static void layOut(ThreadFragment fragment) {
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1080, 4000);
    }

    private static int count(View v, Class<?> type) {
        // The root counts too, and the whole subtree below it is added.
        int n = type.isInstance(v) ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), type);
        }
        return n;
    }

    @Test
    public void pictureInAPostShowsAsAnImage() throws Exception {
        ForumStatus forum = forum();
        // Adds a reply to topic 104 whose body is an img tag pointing at the forum's own host.
        assertTrue(ForumTestSupport.call(forum, "reply_post", "5", "104", "Re".getBytes(),
                "Photos: [img]http://forum.boiseriders.example/logo.png[/img]".getBytes()).isSuccess());
        ThreadFragment fragment = open(forum, "104", null, 1);
        layOut(fragment);
        // The last post in topic order is the reply just added, as long as nothing was posted
        // after it.
        PostData reply = fragment.topic.getPostDatas().get(fragment.topic.getPostDatas().size() - 1);
        // Exactly one ImageView in the content view means the tag was rendered as a picture, not
        // as text.
        assertTrue(reply.contentView != null && count(reply.contentView, ImageView.class) == 1);
    }

    @Test
    public void reactionIsListedWithWhoReacted() throws Exception {
        ForumStatus forum = forum();
        ThreadFragment fragment = open(forum, "103", null, 1);
        PostData first = post(fragment, "1005");
        // voteEmotion raises the first emotion's count locally at once; the polling below checks
        // that the vote reached the server.
        fragment.voteEmotion(first, row(fragment, "1005"), "dislike");
        assertEquals(1, first.getEmotions().get(0).getCount());
        // the vote (add_post_emotion) has reached the forum
        ForumTestSupport.waitFor(() -> {
            // Each round fetches up to 10 dislike voters of post 1005 from offset 0; it passes
            // once the single voter has fuid 2, the id given to the member sign-in.
            List<UserBean> users = ForumTestSupport.first(new EmotionVoteRequest(fragment.activity, forum)
                    .getEmotionUserList("1005", "dislike", 0, 10));
            return users.size() == 1 && users.get(0).getFuid() == 2;
        });
        // the post's dislike count opens the who-reacted screen (PostViewHolder action 11)
        fragment.onViewClick(row(fragment, "1005"), fragment.recyclerView, 11);
        Intent intent = Shadows.shadowOf(fragment.activity).getNextStartedActivity();
        PostReactListContainerActivity screen = Robolectric.buildActivity(PostReactListContainerActivity.class, intent)
                .setup().visible().get();
        View root = screen.getWindow().getDecorView();
        // Lays out again every round because the list fills asynchronously; it ends when the
        // member's name is among the visible texts.
        ForumTestSupport.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return texts(root, new ArrayList<>()).contains("rider");
        });
        // the member's row opens their profile (ReactPresenterImpl: the id in userName, the name in url)
        View row = named(root, "rider");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity profile = Robolectric.buildActivity(
                com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity.class,
                Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        // Waits until the profile container holds a ProfileFragment whose forum user has loaded.
        ForumTestSupport.waitFor(() -> {
            androidx.fragment.app.Fragment page = profile.getSupportFragmentManager().findFragmentById(R.id.profiles_container);
            return page instanceof app.profile.adapter.ProfileFragment && ((app.profile.adapter.ProfileFragment) page).forumUser != null;
        });
        assertEquals("rider", ((app.profile.adapter.ProfileFragment) profile.getSupportFragmentManager()
                .findFragmentById(R.id.profiles_container)).forumUser.getName());
    }

    /**
     * Same search as find, but returns a plain View for the parent walk.
     */
    private static View named(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = named(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Deep copy by a serialization round trip; the result shares no objects with the argument, so
     * changes made through the first poll screen cannot reach the copy.
     */
    private static Serializable copy(Serializable o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(o);
        return (Serializable) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    /**
     * Shows the poll screen and lays out its vote list at 1080 by 1920, so option rows have
     * holders to click.
     */
    private static ThreadPollActivity pollScreen(Intent intent) {
        ThreadPollActivity screen = Robolectric.buildActivity(ThreadPollActivity.class, intent).setup().visible().get();
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.recyclerView.layout(0, 0, 1080, 1920);
        return screen;
    }

    @Test
    public void pollTakesOneVote() throws Exception {
        // gravelgal votes in no other test (the stand-in keeps votes for the whole run)
        ThreadFragment fragment = open(forum("gravelgal", "gravel-2024", "3"), "102", null, 1);
        assertEquals(View.VISIBLE, fragment.pollButton.getVisibility());
        fragment.onPollClick(fragment.pollButton);
        Intent intent = Shadows.shadowOf(fragment.activity).getNextStartedActivity();
        // a copy of the unvoted poll, for a second screen opened before the vote
        Intent staleIntent = new Intent(intent).putExtra("topic", copy(intent.getSerializableExtra("topic")));
        ThreadPollActivity screen = pollScreen(intent);
        assertEquals("Favourite trail?", String.valueOf(screen.getTitle()));
        // The option's count is kept from before the vote to compare with the count afterwards.
        int before = ((VoteOption) screen.pollAdapter.getItem(2)).getVoteCount();
        // pick "Polecat" (row 2, under the title row) and vote
        screen.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        screen.vote();
        // Passes once the poll lists "2" among this account's votes and the adapter no longer
        // allows voting.
        ForumTestSupport.waitFor(() -> screen.poll.getMyVotesList().contains("2") && !screen.pollAdapter.canVote);
        assertEquals(before + 1, ((VoteOption) screen.pollAdapter.getItem(2)).getVoteCount());

        // a second screen still showing the poll unvoted: the forum refuses the second vote
        ThreadPollActivity stale = pollScreen(staleIntent);
        // The stale screen picks a different option, row 3; the forum's refusal comes back as a
        // toast.
        stale.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        stale.vote();
        ForumTestSupport.waitFor(() -> "You have already voted in this poll.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void threadPagesOnAndBack() throws Exception {
        // gravelgal makes topic 101 two pages long (at least 13 posts)
        ForumStatus writer = ForumTestSupport.signedIn("gravelgal", "gravel-2024", "3");
        String last = null;
        // Ten replies; last keeps the final id, which the back half of the test opens at.
        for (int i = 0; i < 10; i++) {
            last = ForumTestSupport.text(((HashMap) ForumTestSupport.call(writer, "reply_post", "2", "101", "Re".getBytes(),
                    ("lap " + i).getBytes()).getResponse()).get("post_id"));
        }
        ForumStatus forum = forum();
        // on: the first page, then the next one as scrolling to the end asks for it
        ThreadFragment fragment = open(forum, "101", null, 1);
        // The first page holds 10 posts.
        assertEquals(10, shownPosts(fragment).size());
        // Asks for the ten offsets after the last loaded one, as scrolling to the end would.
        fragment.fetchThreadPosts(fragment.lastPostOffset + 1, fragment.lastPostOffset + 10, false, false, true, false);
        ThreadFragment on = fragment;
        // Passes once loading more has stopped and the shown posts equal the topic's reply count.
        ForumTestSupport.waitFor(() -> !on.isLoadingMore && shownPosts(on).size() == on.topic.getReplyCount());
        // back: opened at the last post, then the page before as scrolling to the top asks for it
        ThreadFragment back = open(forum, "101", last, 4);
        // Opened at the last reply, the screen starts at offset 10, so the first post 1001 is not
        // shown yet.
        assertTrue(!shownPosts(back).contains("1001") && back.firstPostOffset == 10);
        ThreadFragment.loadNextPage(back);
        ForumTestSupport.waitFor(() -> shownPosts(back).size() == back.topic.getReplyCount());
        // After paging back, the list begins with the topic's first three posts in order.
        assertEquals("[1001, 1002, 1003]", shownPosts(back).subList(0, 3).toString());
    }

    @Test
    public void editingOwnPostOpensTheEditorWithItsText() throws Exception {
        ForumStatus forum = forum();
        // The member's own reply in topic 104; its id is kept for the delete in finally.
        String mine = ForumTestSupport.text(((HashMap) ForumTestSupport.call(forum, "reply_post", "5", "104",
                "Re".getBytes(), "Still for sale?".getBytes()).getResponse()).get("post_id"));
        try {
            ThreadFragment fragment = open(forum, "104", mine, 4);
            fragment.editPost(post(fragment, mine));
            // The editor intent is read only after editingPostId is set.
            ForumTestSupport.waitFor(() -> fragment.editingPostId != null);
            Intent editor = Shadows.shadowOf(fragment.activity).getNextStartedActivity();
            assertEquals("Still for sale?", editor.getStringExtra("postcontent"));
            assertEquals(mine, editor.getStringExtra("postid"));
        } finally {
            // Deleted in finally as the moderator, which also leaves the moderator's status
            // cached.
            ForumTestSupport.call(forum("trailboss", "mod-secret-1", "1"), "m_delete_post", mine, 2);
        }
    }

    @Test
    public void attachmentOfAPostShowsUnderIt() throws Exception {
        ForumStatus forum = forum();
        // A small file in the app cache directory is the upload source.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "route.gpx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("<gpx>polecat loop</gpx>".getBytes());
        }
        UploadInfo info = new UploadInfo();
        info.forumId = "5";
        info.fileName = "route.gpx";
        // Holds the attachment id on success or "failed" on failure, so the wait ends either way;
        // a failed upload shows up later as a wrong attachment on the post.
        final String[] uploaded = new String[1];
        new UploadManager(RuntimeEnvironment.getApplication(), forum).uploadRaw(
                new AttachmentUploadFeature(RuntimeEnvironment.getApplication(), forum, info), Uri.fromFile(file),
                new UploadManager.PairCallback() {
                    @Override
                    public void onResult(String attachmentId, String groupId) {
                        uploaded[0] = attachmentId;
                    }

                    @Override
                    public void onFail(UploadManager.FailType type, String errMsg) {
                        uploaded[0] = "failed";
                    }
                });
        ForumTestSupport.waitFor(() -> uploaded[0] != null);
        // The uploaded id goes in an extra array argument, which attaches the file to the new
        // reply.
        String post = ForumTestSupport.text(((HashMap) ForumTestSupport.call(forum, "reply_post", "5", "104", "Re".getBytes(),
                "The loop as a file.".getBytes(), new Object[]{uploaded[0]}).getResponse()).get("post_id"));
        ThreadFragment fragment = open(forum, "104", post, 4);
        layOut(fragment);
        PostData withFile = post(fragment, post);
        // The post's first attachment must carry the file name, and its attachment view must show
        // it.
        assertEquals("route.gpx", withFile.attachments.get(0).getFileName());
        assertTrue(texts(withFile.attachmentView, new ArrayList<>()).contains("route.gpx"));
    }

    @Test
    public void announcementOpensThroughItsOwnCall() throws Exception {
        Topic announcement = new Topic();
        announcement.setId("102");
        // Only the id and the announcement flag are set; the rest of the topic comes from the
        // server.
        announcement.setAnn(true);
        ThreadFragment fragment = open(forum(), announcement, 1);
        // get_announcement answered: the topic is flagged as one and shows its post
        assertTrue(fragment.topic.isAnn());
        assertEquals("1004", shownPosts(fragment).get(0));
    }

    @Test
    public void reportFromThePostMenuReachesTheForum() throws Exception {
        ThreadFragment fragment = open(forum(), "103", null, 1);
        // the post menu (action mode) of gravelgal's post -> Report, with a reason
        fragment.togglePostSelection(post(fragment, "1005"));
        // togglePostSelection must come first, since it starts the action mode whose menu is used
        // here.
        fragment.actionModeCallback.onActionItemClicked(fragment.actionMode, fragment.actionMode.getMenu().findItem(1142));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The report form is the first child of the dialog's custom area; its first child is the
        // reason field.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Spam link");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the report's result posts its toast before the toast is
        // checked.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(fragment.getString(R.string.report_successful), ShadowToast.getTextOfLatestToast());
        // Then polls the server's recorded reports for one that matches both target 1005 and the
        // typed reason.
        ForumTestSupport.waitFor(() -> {
            for (ForumData.Report r : StubServers.data().reports) if ("1005".equals(r.targetId) && "Spam link".equals(r.reason)) return true;
            return false;
        });
    }

    /** A new reply of gravelgal's in topic 103, made before the moderator signs in. */
    private static String gravelgalReplies(String text) throws Exception {
        // Signs in the writing account, which replaces the cached status; callers then sign the
        // moderator in through forum.
        ForumStatus writer = ForumTestSupport.signedIn("gravelgal", "gravel-2024", "3");
        return ForumTestSupport.text(((HashMap) ForumTestSupport.call(writer, "reply_post", "4", "103",
                "Re".getBytes(), text.getBytes()).getResponse()).get("post_id"));
    }

    /** The post's action-mode Moderate item: the dialog's entries, and a tap on the one named (if any). */
    private static List<String> moderate(ThreadFragment fragment, String postId, String pick) {
        fragment.togglePostSelection(post(fragment, postId));
        fragment.actionModeCallback.onActionItemClicked(fragment.actionMode, fragment.actionMode.getMenu().findItem(1044));
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> items = new ArrayList<>();
        // Reads each entry's text from the dialog's list adapter so callers can check what the
        // moderator is offered.
        for (int i = 0; i < actions.getListView().getAdapter().getCount(); i++) items.add(String.valueOf(actions.getListView().getAdapter().getItem(i)));
        // pick must be one of the entries; its position is used as both position and id of the
        // click.
        if (pick != null) actions.getListView().performItemClick(null, items.indexOf(pick), items.indexOf(pick));
        return items;
    }

    @Test
    public void postMovedByTheModeratorLeavesTheThread() throws Exception {
        String moved = gravelgalReplies("Wrong thread, sorry");
        ForumStatus moderator = forum("trailboss", "mod-secret-1", "1");
        try {
            ThreadFragment fragment = open(moderator, "103", moved, 4);
            layOut(fragment);
            assertTrue(texts(fragment.recyclerView, new ArrayList<>()).contains("Wrong thread, sorry"));
            // Reply count before the move, compared afterwards with the page navigation text.
            int replies = fragment.topic.getReplyCount();
            // Moderate -> Move, to topic 104
            moderate(fragment, moved, fragment.getString(R.string.move));
            // The move screen was started for a result; its intent is replayed into a real
            // ModerateActivity.
            org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(fragment.activity).getNextStartedActivityForResult();
            ModerateActivity screen = Robolectric.buildActivity(ModerateActivity.class, started.intent).setup().get();
            screen.targetInput.setText("104");
            screen.findViewById(R.id.moderate_submit).performClick();
            ForumTestSupport.waitFor(screen::isFinishing);
            // Hands the moderate screen's result code and data back to the thread activity, as the
            // system would when that screen finishes.
            Shadows.shadowOf(fragment.activity).receiveResult(started.intent, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
            layOut(fragment);
            assertTrue(!texts(fragment.recyclerView, new ArrayList<>()).contains("Wrong thread, sorry"));
            // the page navigation counts one post less
            assertTrue(fragment.pageNavigationView.pageNumText.getText().toString().endsWith("/" + (replies - 1)));
        } finally {
            // Deletes the moved post wherever it now is, so it does not stay in topic 104.
            ForumTestSupport.call(moderator, "m_delete_post", moved, 2);
        }
    }

    @Test
    public void softDeletedPostOffersUndelete() throws Exception {
        String spam = gravelgalReplies("Cheap parts, click here");
        ForumStatus moderator = forum("trailboss", "mod-secret-1", "1");
        try {
            ThreadFragment fragment = open(moderator, "103", spam, 4);
            // The moderate dialog must offer more than one entry; the delete entry is then picked.
            assertTrue(moderate(fragment, spam, fragment.getString(R.string.ThreadActivity_dlgitem_delete)).size() > 1);
            // the delete dialog (soft delete is its default) -> Submit
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The success toast shows that the delete request came back before the screen is
            // checked.
            ForumTestSupport.waitFor(() -> fragment.getString(R.string.delete_post_successful_msg).equals(ShadowToast.getTextOfLatestToast()));
            layOut(fragment);
            TextView author = ((PostViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(row(fragment, spam))).authorNameView;
            // A strike-through flag on the author name marks the soft-deleted post on screen.
            assertTrue((author.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
            // Moderate opened again without a pick must now offer undelete.
            assertTrue(moderate(fragment, spam, null).contains(fragment.getString(R.string.ThreadActivity_dlgitem_undelete)));
        } finally {
            ForumTestSupport.call(moderator, "m_delete_post", spam, 2);
        }
    }

    /** On a forum that asks no delete reason, the moderator's own post (no ban offered) deleted shows struck through. */
    @Test
    public void postDeletedWithoutAReasonShowsDeleted() throws Exception {
        ForumStatus moderator = forum("trailboss", "mod-secret-1", "1");
        String own = ForumTestSupport.text(((HashMap) ForumTestSupport.call(moderator, "reply_post", "4", "103",
                "Re".getBytes(), "Posted in the wrong thread".getBytes()).getResponse()).get("post_id"));
        // Both flags are cleared on the moderator's config, so the delete runs without asking for
        // a reason.
        moderator.config.setDeleteReason(false);
        moderator.config.setAdvanceDelete(false);
        try {
            ThreadFragment fragment = open(moderator, "103", own, 4);
            moderate(fragment, own, fragment.getString(R.string.ThreadActivity_dlgitem_delete));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ForumTestSupport.waitFor(() -> fragment.getString(R.string.delete_post_successful_msg).equals(ShadowToast.getTextOfLatestToast()));
            layOut(fragment);
            TextView author = ((PostViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(row(fragment, own))).authorNameView;
            assertTrue((author.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        } finally {
            // Removes the moderator's own reply whatever the test's outcome.
            ForumTestSupport.call(moderator, "m_delete_post", own, 2);
        }
    }
}
