/*
 * Drives ProfilesActivity under Robolectric against StubServers, checking the profile header, the
 * member's posts list, the follow button with its follower lists, and removing one's own avatar.
 * Each test opens the activity with an Intent that carries the forum id, user id and username
 * extras, then polls with waitFor until the asynchronous loads show up. header reads the header
 * row from the ProfileFragment in the profiles container, and followRows builds the follow list
 * activity that a started intent names and reads its user rows. When a test needs a signed-in
 * forum session, riderSignedIn must run before the activity is opened.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.melvodex.base.model.ForumUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.forum.ForumTestSupport;
import app.profile.adapter.ProfileFragment;
import app.profile.adapter.ProfilePostsFragment;
import stubserver.StubServers;

/** A forum member's profile (get_user_info) opens with the member's header row. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesActivityTest {

    /**
     * Runs once before any test in the class, so the servers are already up when the first
     * activity sends its requests.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Returns null until the container holds a ProfileFragment whose forumUser is set and whose
     * adapter lists a ForumUser item, and then returns the first such item; waitFor uses a null
     * result to mean "not loaded yet".
     */
    static ForumUser header(ProfilesActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(com.boiseriders.R.id.profiles_container);
        if (!(fragment instanceof ProfileFragment)) return null;
        ProfileFragment profile = (ProfileFragment) fragment;
        // The adapter's items are walked only after forumUser is set, so a half-loaded fragment
        // still counts as not loaded.
        if (profile.forumUser == null) return null;
        for (Object item : profile.adapter.getItems()) {
            if (item instanceof ForumUser) return (ForumUser) item;
        }
        return null;
    }

    @Test
    public void memberProfileShowsTheMember() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilesActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        intent.putExtra("userId", "3");
        intent.putExtra("username", "gravelgal");
        // Robolectric's setup() takes the activity through create, start and resume, so the
        // fragment is attached before polling starts.
        ProfilesActivity activity = Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();

        // header is called again for the assertion because the lambda's result is a boolean and
        // does not keep the row.
        waitFor(() -> header(activity) != null);
        assertEquals("gravelgal", header(activity).getName());
    }

    /** A signed-in user opens a member's profile by name alone: the menu is built before the member's id is known, and the member loads. */
    @Test
    public void profileOpenedByNameAloneShowsTheMember() throws Exception {
        // Signs in before the activity is created, because the menu is built at creation, while
        // only the name is known.
        riderSignedIn();
        // A null userId puts a null extra, so the profile must find the member from the username
        // alone.
        ProfilesActivity activity = open(null, "gravelgal");
        waitFor(() -> header(activity) != null);
        assertEquals("gravelgal", header(activity).getName());
    }

    /** The member's post count opens their posts: their topics (get_user_topic) and their replies (get_user_reply_post), laid out in the list. */
    @Test
    public void postCountOpensTheMembersTopicsAndReplies() throws Exception {
        ProfilesActivity activity = open("3", "gravelgal");
        // The fragment is fetched before the header loads, and the test relies on the same
        // instance staying in the container afterwards.
        ProfileFragment profile = (ProfileFragment) activity.getSupportFragmentManager().findFragmentById(com.boiseriders.R.id.profiles_container);
        waitFor(() -> header(activity) != null);
        // Measuring and laying out at fixed bounds makes the RecyclerView bind its rows; without a
        // layout, findViewHolderForAdapterPosition(0) finds no holder for the header row.
        profile.recyclerView.measure(0, 0);
        profile.recyclerView.layout(0, 0, 1080, 1920);
        ((app.profile.adapter.UserViewHolder) profile.recyclerView.findViewHolderForAdapterPosition(0)).postLayout.performClick();
        // The posts fragment replaces the profile in the same container, and the wait ends only
        // when it has an adapter and its pending count has dropped to zero.
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(com.boiseriders.R.id.profiles_container);
            return f instanceof ProfilePostsFragment && ((ProfilePostsFragment) f).adapter != null && ((ProfilePostsFragment) f).pending == 0;
        });
        ProfilePostsFragment posts = (ProfilePostsFragment) activity.getSupportFragmentManager().findFragmentById(com.boiseriders.R.id.profiles_container);
        // The decor view is measured exactly 1080 wide and 20000 tall so that the ListView creates
        // a child for every row, not just those that fit a screen; otherwise some titles would be
        // missing from the list.
        android.view.View window = activity.getWindow().getDecorView();
        window.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 20000);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < posts.listView.getChildCount(); i++) {
            titles.add(((android.widget.TextView) posts.listView.getChildAt(i).findViewById(com.boiseriders.R.id.title)).getText().toString());
        }
        // her two topics, and her posts: those that open her topics, and her replies in another's topic
        assertEquals(titles.toString(), true, topicsAndReplies(titles));
    }

    /**
     * True only when each of the first two titles appears exactly twice and the third appears at
     * least once; for example [A, A, B, B, C] passes, while [A, B, B, C] fails because A appears
     * only once.
     */
    static boolean topicsAndReplies(java.util.List<String> titles) {
        return java.util.Collections.frequency(titles, "FS: 29er wheelset") == 2
                && java.util.Collections.frequency(titles, "Thursday night ride") == 2 && titles.contains("Hulls Gulch is dry again");
    }

    /** A signed-in user sees the follow button ("Following" for a followed member) and the follower rows; unfollowing and following again is stored; the member's followers and following lists show their rows. */
    @Test
    public void followButtonAndFollowerRows() throws Exception {
        // The app account sign-in must succeed first; riderSignedIn then signs in to the forum.
        assertEquals(true, app.signin.PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        riderSignedIn();
        ProfilesActivity activity = open("3", "gravelgal");
        ProfileFragment profile = (ProfileFragment) activity.getSupportFragmentManager().findFragmentById(com.boiseriders.R.id.profiles_container);
        // Also waits for the adapter's profileUser, so the header's follow state is checked only
        // after both values are set.
        waitFor(() -> header(activity) != null && profile.adapter.profileUser != null);
        profile.recyclerView.measure(0, 0);
        profile.recyclerView.layout(0, 0, 1080, 1920);
        app.profile.adapter.UserViewHolder head = (app.profile.adapter.UserViewHolder) profile.recyclerView.findViewHolderForAdapterPosition(0);
        // The follow action is visible, and its text reads "Following" because the member is
        // already followed in the server data.
        assertEquals(android.view.View.VISIBLE, head.followAction.getVisibility());
        assertEquals("Following", head.followText.getText().toString());
        assertEquals("1", head.followerCountView.getText().toString());
        assertEquals(android.view.View.VISIBLE, head.followersLayout.getVisibility());
        assertEquals(android.view.View.VISIBLE, head.followingLayout.getVisibility());

        // Clicking "Following" opens a confirming AlertDialog, and its positive button sends the
        // unfollow; the stored following set is polled until it drops the account.
        head.followAction.performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !StubServers.data().accounts.get(90001L).following.contains(90002L));
        // Following again needs no dialog, and the wait ends once the stored following set
        // contains the account again.
        head.followAction.performClick();
        waitFor(() -> StubServers.data().accounts.get(90001L).following.contains(90002L));
        // After unfollowing and following again, the follower count is back at 1.
        assertEquals("1", head.followerCountView.getText().toString());

        // Each layout click starts an activity; getNextStartedActivity hands its intent to
        // followRows, which builds that list and returns its names.
        head.followersLayout.performClick();
        assertEquals(java.util.Arrays.asList("rider"), followRows(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()));
        head.followingLayout.performClick();
        assertEquals(java.util.Arrays.asList(), followRows(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()));
    }

    /** The user rows of the follow list that the intent opens (forum follower/list, following/list). */
    static java.util.List<String> followRows(Intent intent) throws Exception {
        // Fails early if the intent does not target ForumFollowListActivity, before the activity
        // is built from it.
        assertEquals(com.syledor.tapatalkpro.directory.follow.ForumFollowListActivity.class.getName(), intent.getComponent().getClassName());
        com.syledor.tapatalkpro.directory.follow.ForumFollowListActivity list = Robolectric.buildActivity(
                com.syledor.tapatalkpro.directory.follow.ForumFollowListActivity.class, intent).setup().get();
        // Waits until the list fragment is no longer loading, so the rows read below are final.
        waitFor(() -> !list.listFragment.loading);
        androidx.recyclerview.widget.RecyclerView rows = list.listFragment.recyclerView;
        // A layout pass is needed before getChildCount reports any rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object holder = rows.getChildViewHolder(rows.getChildAt(i));
            // Only user rows are collected; any other kind of holder in the list is skipped.
            if (holder instanceof app.follow.list.FollowListAdapter.UserViewHolder) {
                names.add(((app.follow.list.FollowListAdapter.UserViewHolder) holder).usernameText.getText().toString());
            }
        }
        return names;
    }

    /** On your own profile the avatar offers removal (remove_avatar), and the header drops it. */
    @Test
    public void ownAvatarCanBeRemoved() throws Exception {
        riderSignedIn();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The user id "2" is the one riderSignedIn signs in with, so this is the signed-in user's
        // own profile.
        ProfilesActivity activity = open("2", "rider");
        waitFor(() -> header(activity) != null);
        ProfileFragment profile = (ProfileFragment) activity.getSupportFragmentManager().findFragmentById(com.boiseriders.R.id.profiles_container);
        profile.recyclerView.measure(0, 0);
        profile.recyclerView.layout(0, 0, 1080, 1920);
        ((app.profile.adapter.UserViewHolder) profile.recyclerView.findViewHolderForAdapterPosition(0)).avatarView.performClick();

        androidx.appcompat.app.AlertDialog options = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Clicks the third option (position and id 2) of the avatar dialog, which this test treats
        // as removing the avatar.
        options.getListView().performItemClick(null, 2, 2);
        // The removal ends in a toast, so its appearance marks the request as done.
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(com.boiseriders.R.string.remove_avatar_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Once the avatar is removed, the header's icon URL is null.
        assertEquals(null, header(activity).getIconUrl());
    }

    /** rider signed in to the forum, its status as the forum home leaves it: config read (get_config), signed in. */
    static void riderSignedIn() throws Exception {
        // Signs in to the test forum with a username, a password and the user id "2".
        com.melvodex.base.forum.ForumStatus forum = app.forum.ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        forum.melvodexForum.forumAccount.setPassword("ride-on-42");
        app.util.ForumManager.instance.putForum(forum.melvodexForum, false);
        // Drops the cached status for this forum, so the next getLoginForumStatus call loads a
        // fresh status and does not reuse one left by an earlier test.
        app.core.ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        app.forum.ForumTestSupport.first(app.core.ForumStatusManager.getInstance().getLoginForumStatus(RuntimeEnvironment.getApplication(), forum.melvodexForum));
    }

    /**
     * Puts the same three extras as the first test builds by hand; userId may be null.
     */
    static ProfilesActivity open(String userId, String username) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilesActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        intent.putExtra("userId", userId);
        intent.putExtra("username", username);
        return Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();
    }

    /**
     * Polls the condition every 20 ms for up to 15 s and throws an AssertionError once the
     * deadline passes; each round idles the main looper so that posted callbacks run, and sleeps
     * so that background threads can progress. A condition that is already true returns at once,
     * and exceptions thrown by the condition propagate.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
