/*
 * Drives the subforum topic-list screen through real activities against the local forum server. It
 * covers topic rows, the card menu's subscribe and mark-read, posting topics and polls from the
 * list, and the moderator's close, ban and merge. Each test first calls ForumTestSupport.signedIn,
 * which returns the ForumStatus that later calls use, then builds the list with topicList and
 * waits for asynchronous loads with ForumTestSupport.waitFor. The tests share server data, so each
 * undoes its changes in a finally block and finds rows by topic id instead of by position.
 */
package sytaria.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.config.RebrandingTab;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;
import com.syledor.tapatalkpro.forum.moderator.ModerateActivity;
import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import app.feed.cards.TopicCardHolder;
import app.forum.ForumTestSupport;
import app.forum.cache.tab.ForumTabs;
import app.thread.ui.ThreadFragment;

import stubserver.StubServers;

/** A subforum's topic list and its card menu. */
@RunWith(RobolectricTestRunner.class)
public class TopicListScreenTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the class, and all tests share its data, so topics added by one test
        // are visible to the others.
        StubServers.start();
    }

    /** The subforum's topic list, laid out once its topics are there. */
    private static SytariaFragment topicList(String sytariaId) throws Exception {
        // The Sytaria carries the subforum id and the forum id as a string; the forum id also
        // travels as its own extra.
        Sytaria sytaria = new Sytaria();
        sytaria.setSytariaId(sytariaId);
        sytaria.setMelvodexForumId(String.valueOf(ForumTestSupport.FORUM_ID));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SytaRiaActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        intent.putExtra("sytaria", sytaria);
        // setup runs create, start and resume, and visible attaches the window so the views can be
        // laid out.
        SytaRiaActivity activity = Robolectric.buildActivity(SytaRiaActivity.class, intent).setup().visible().get();
        SytariaFragment list = (SytariaFragment) activity.sytariaFragment;
        // Waits for at least one ordinary topic, not just for the adapter, because an adapter
        // holding only sticky or announcement items is not yet the page the tests read.
        ForumTestSupport.waitFor(() -> list.topicAdapter != null && list.topicAdapter.getItems().stream().anyMatch(TopicListScreenTest::plainTopic));
        // Measuring and laying out at a fixed 1080x1920 pixel size binds the rows in that area, so
        // their view holders can be found by position.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 1920);
        return list;
    }

    private static boolean plainTopic(Object item) {
        // Sticky and announcement topics are excluded, so a topic id matches only its row in the
        // ordinary section.
        return item instanceof Topic && !((Topic) item).isSticked() && !((Topic) item).isAnn();
    }

    /** The row of the topic with that id (other tests may add newer topics above it). */
    private static TopicCardHolder topicCard(SytariaFragment list, String topicId) {
        // get() throws NoSuchElementException when the topic is not listed, and the holder is null
        // when the row lies outside the laid-out area.
        int position = list.topicAdapter.getItems().indexOf(list.topicAdapter.getItems().stream()
                .filter(o -> plainTopic(o) && topicId.equals(((Topic) o).getId())).findFirst().get());
        return (TopicCardHolder) list.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void topicRowsShowTitlesPrefixAndViews() throws Exception {
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // Topic 101 is read from subforum 2, and topic 104, which carries a prefix, from subforum
        // 5.
        assertEquals("Hulls Gulch is dry again", topicCard(topicList("2"), "101").titleView.getText().toString());

        TopicCardHolder card = topicCard(topicList("5"), "104");
        assertEquals("FS: 29er wheelset", card.titleView.getText().toString());
        assertEquals("For sale", card.prefixView.getText().toString());
        // an approved topic shows no waiting-for-approval icon
        assertEquals(View.GONE, card.waitIcon.getVisibility());
        // the forum's view count (12 in the seed, more once other tests opened the topic)
        assertTrue(Integer.parseInt(card.viewNumberView.getText().toString()) >= 12);
    }

    /** The row of the menu that shows that label, or -1. */
    private static int menuRow(AlertDialog menu, int label) {
        // Resolves the resource to text in the app's locale and matches rows by that text.
        return menuRow(menu, RuntimeEnvironment.getApplication().getString(label));
    }

    private static int menuRow(AlertDialog menu, String label) {
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Each row view is built fresh from the adapter, so the lookup works whether or not
            // the dialog's list has been laid out.
            View row = items.getView(i, null, menu.getListView());
            // A row is either a bare TextView or a layout with an item_name text; a row with
            // neither is skipped.
            TextView text = row instanceof TextView ? (TextView) row : row.findViewById(R.id.item_name);
            // contentEquals compares only the characters, so spans on the row's text do not
            // prevent a match.
            if (text != null && label.contentEquals(text.getText())) return i;
        }
        return -1;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cardMenuSubscribesToTheTopic() throws Exception {
        // a reply by gravelgal leaves the topic unread for rider
        ForumTestSupport.call(ForumTestSupport.signedIn("gravelgal", "gravel-2024", "3"), "reply_post", "5", "104",
                "Re".getBytes(), "Still for sale?".getBytes());
        // Signing in as this user after the other user's reply makes the list show topic 104 as
        // unread.
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // Unsubscribing first makes the menu offer Subscribe even if an earlier run left the topic
        // subscribed.
        ForumTestSupport.call(forum, "unsubscribe_topic", "104");
        TopicCardHolder card = topicCard(topicList("5"), "104");
        // the unread row offers its menu, and no round mark-read icon that this list does not handle
        assertTrue(card.unreadView.isShown());
        assertEquals(View.GONE, card.markReadIcon.getVisibility());
        // The more icon opens the card menu as an AlertDialog, which the shadow reports as the
        // latest dialog.
        card.moreIcon.performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // a plain member is offered no moderation
        assertEquals(-1, menuRow(menu, R.string.ForumMenuAdapter_topic_menu_moderate));
        // The row is found by its label because which rows the menu has depends on the user's
        // rights.
        int row = menuRow(menu, R.string.forumnavigateactivity_menu_subscribe);
        assertTrue(row >= 0);
        shadowOf(menu).clickOnItem(row);
        // Polls the server's subscribed-topic list until topic 104 appears. deepToString flattens
        // the array of maps so the topic_id entry can be matched as text.
        ForumTestSupport.waitFor(() -> java.util.Arrays.deepToString((Object[]) ((HashMap<String, Object>) ForumTestSupport
                .call(forum, "get_subscribed_topic", 0, 9).getResponse()).get("topics")).contains("topic_id=104"));
        // Leaves the topic unsubscribed again for the other tests.
        ForumTestSupport.call(forum, "unsubscribe_topic", "104");
    }

    /** The card menu's "Mark as read" clears the row's unread mark; the topic stays in the subforum's list. */
    @Test
    public void cardMenuMarksTheTopicReadAndKeepsItListed() throws Exception {
        // The other user's reply makes topic 104 unread for the user who signs in next.
        ForumTestSupport.call(ForumTestSupport.signedIn("gravelgal", "gravel-2024", "3"), "reply_post", "5", "104",
                "Re".getBytes(), "Still for sale?".getBytes());
        // the forum's config offers mark_topic_read
        ForumTestSupport.signedIn("rider", "ride-on-42", "2").config.setIsMarkTopicRead(true);
        SytariaFragment list = topicList("5");
        topicCard(list, "104").moreIcon.performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(menuRow(menu, R.string.mark_read));
        // The toast shows only after the mark-read call has finished, so it serves as the point at
        // which to check the row.
        ForumTestSupport.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.mark_read_topic_message)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The list is laid out again so the rebound row reflects the cleared unread mark.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 1920);
        assertEquals(View.GONE, topicCard(list, "104").unreadView.getVisibility());
    }

    /**
     * A poll from a subforum: its new-topic button's "poll" makes the poll, the composer opens holding it,
     * and the posted topic shows in the subforum's list.
     */
    @Test
    public void pollFromTheSubforumGoesOutWithANewTopicShownInTheList() throws Exception {
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // Poll drafts are kept in these preferences. Clearing them before and after the test keeps
        // one run's draft out of the next.
        SharedPreferences drafts = RuntimeEnvironment.getApplication().getSharedPreferences("poll_draft", Context.MODE_PRIVATE);
        drafts.edit().clear().commit();
        try {
            SytariaFragment list = topicList("3");
            // The new-topic button offers the poll choice only once this flag says the forum
            // allows polls.
            ForumTestSupport.waitFor(() -> list.canCreatePoll);
            list.newTopicFab.performClick();
            // Item 1 of the new-topic dialog is the poll choice; item 0, used in a later test,
            // posts a plain topic.
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
            // The list starts the poll screen for a result, and its intent is replayed into a real
            // CreatePollActivity.
            ShadowActivity.IntentForResult started = shadowOf(list.activity).getNextStartedActivityForResult();
            CreatePollActivity poll = Robolectric.buildActivity(CreatePollActivity.class, started.intent).setup().get();
            poll.pollSubject.setText("Night ride?");
            ((EditText) poll.optionsContainer.getChildAt(0).findViewById(R.id.poll_option_text)).setText("Yes");
            ((EditText) poll.optionsContainer.getChildAt(1).findViewById(R.id.poll_option_text)).setText("No");
            // Opens the dialog for choosing how long the poll runs.
            poll.runPollForButton.performClick();
            androidx.appcompat.app.AlertDialog lengths = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            // Selects the fourth length (position 3) before confirming.
            lengths.getListView().performItemClick(null, 3, 3);
            lengths.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the confirm's main-thread work finish before the menu action reads the poll.
            ShadowLooper.idleMainLooper();
            // Item id 0 goes to the poll screen's options handler. The screen's result code and
            // intent are then handed back to the list.
            poll.onOptionsItemSelected(new RoboMenuItem(0));

            // Delivering the poll's result makes the list start the composer for a result, which
            // is picked up next.
            shadowOf(list.activity).receiveResult(started.intent, shadowOf(poll).getResultCode(), shadowOf(poll).getResultIntent());
            ShadowActivity.IntentForResult compose = shadowOf(list.activity).getNextStartedActivityForResult();
            CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class, compose.intent).setup().get();
            assertEquals("Night ride?", composer.pollView.getText().toString());

            composer.titleEditText.setText("Who rides Thursday night?");
            composer.contentEditText.setText("Vote and bring lights.");
            // The composer finishes only after the post completes, hence the wait on isFinishing.
            CreateTopicActivity.postTopic(composer);
            ForumTestSupport.waitFor(composer::isFinishing);
            shadowOf(list.activity).receiveResult(compose.intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
            // The result intent carries the new topic's id, which is then used to locate its row.
            String topicId = shadowOf(composer).getResultIntent().getStringExtra("topicid");
            ForumTestSupport.waitFor(() -> list.topicAdapter.getItems().stream().anyMatch(o -> plainTopic(o) && topicId.equals(((Topic) o).getId())));
            list.recyclerView.measure(0, 0);
            list.recyclerView.layout(0, 0, 1080, 1920);
            assertEquals("Who rides Thursday night?", topicCard(list, topicId).titleView.getText().toString());
        } finally {
            // Runs in finally, so a failing step still leaves no draft behind.
            drafts.edit().clear().commit();
        }
    }

    /** From the forum home's SUB-FORUM tab: the topic posted from its new-topic button shows in the tab's list. */
    @Test
    public void topicPostedFromTheHomesSubforumTabShowsInItsList() throws Exception {
        ForumStatus status = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        // the home's Browse tab caches the subforums, which the SUB-FORUM tab reads its subforum from
        SlidingMenuActivity browsed = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        // Waits for the pager, takes the fragment of the tab with menu id 7003, and waits until
        // its subforums have loaded.
        ForumTestSupport.waitFor(() -> browsed.pagerAdapter != null);
        app.forum.home.sytaria.SytariaFragment tree = (app.forum.home.sytaria.SytariaFragment)
                browsed.pagerAdapter.getFragment(browsed.pagerAdapter.menuIds.indexOf(7003));
        ForumTestSupport.waitFor(() -> tree.adapter != null && tree.adapter.hasSubforums());
        // Builds the menu id of a SUB-FORUM tab for subforum 3 and appends that tab to the default
        // tabs.
        int menuId = RebrandingTab.getMenuIdForTabName("SUB-FORUM", "3");
        ArrayList<RebrandingTab> tabs = ForumTabs.defaultTabs();
        tabs.add(new RebrandingTab("sub-forum", "Group rides", "3", 7, false, menuId));
        // The home reads its tabs from this config on the shared status. The finally block sets it
        // back to null, so other tests get the default tabs.
        status.rebrandingConfig = new RebrandingConfig();
        status.rebrandingConfig.setTabList(tabs);
        try {
            // A second home activity is built so that it reads the new tab list.
            SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().visible().get();
            ForumTestSupport.waitFor(() -> home.pagerAdapter != null);
            // The tab's page is selected before its fragment is fetched from the pager.
            home.viewPager.setCurrentItem(home.pagerAdapter.menuIds.indexOf(menuId));
            SytariaFragment list = (SytariaFragment) home.pagerAdapter.getFragment(home.pagerAdapter.menuIds.indexOf(menuId));
            ForumTestSupport.waitFor(() -> list.topicAdapter != null && list.canCreatePoll);
            list.newTopicFab.performClick();
            // Item 0 of the new-topic dialog starts a plain topic.
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            // Here the composer is started from the home activity, so its result is delivered back
            // through the home.
            ShadowActivity.IntentForResult compose = shadowOf(home).getNextStartedActivityForResult();
            CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class, compose.intent).setup().get();
            composer.titleEditText.setText("Sunday gravel loop?");
            composer.contentEditText.setText("Meet at the trailhead at eight.");
            CreateTopicActivity.postTopic(composer);
            ForumTestSupport.waitFor(composer::isFinishing);
            shadowOf(home).receiveResult(compose.intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
            String topicId = shadowOf(composer).getResultIntent().getStringExtra("topicid");
            ForumTestSupport.waitFor(() -> list.topicAdapter.getItems().stream().anyMatch(o -> plainTopic(o) && topicId.equals(((Topic) o).getId())));
            list.recyclerView.measure(0, 0);
            list.recyclerView.layout(0, 0, 1080, 1920);
            assertEquals("Sunday gravel loop?", topicCard(list, topicId).titleView.getText().toString());
        } finally {
            status.rebrandingConfig = null;
        }
    }

    /** From the list: a moderator's card menu offers Moderate, and its Close closes the topic on the forum. */
    @Test
    public void moderatorClosesTheTopicFromItsCardMenu() throws Exception {
        ForumStatus status = ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
        try {
            // The moderator's card menu is opened on topic 101 in subforum 2.
            topicCard(topicList("2"), "101").moreIcon.performClick();
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(menu).clickOnItem(menuRow(menu, R.string.ForumMenuAdapter_topic_menu_moderate));
            AlertDialog moderation = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(moderation).clickOnItem(menuRow(moderation, R.string.ForumMenuAdapter_topic_menu_close));
            // Polls the server until get_thread reports is_closed as true, so the check does not
            // depend on the screen.
            ForumTestSupport.waitFor(() -> Boolean.TRUE.equals(((HashMap<?, ?>) ForumTestSupport.call(status, "get_thread", "101", 0, 9).getResponse()).get("is_closed")));
        } finally {
            // Runs in finally, so a failed step still leaves topic 101 as the other tests expect
            // it.
            ForumTestSupport.call(status, "m_close_topic", "101", 1);
        }
    }

    /**
     * From the thread: its moderation menu offers Ban with the author's name, whose screen bans the author on the
     * forum; the thread opened again offers no ban of the banned author.
     */
    @Test
    public void moderatorBansTheTopicsAuthorFromItsThreadMenu() throws Exception {
        ForumStatus status = ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
        try {
            SytariaFragment list = topicList("2");
            topicCard(list, "101").itemView.performClick();
            // Clicking the row starts ThreadActivity, and its intent is replayed into a real one.
            ThreadActivity screen = Robolectric.buildActivity(ThreadActivity.class, shadowOf(list.activity).getNextStartedActivity()).setup().get();
            ThreadFragment thread = (ThreadFragment) screen.threadFragment;
            // Waits until the thread has loaded and its topic grants the ban right, which the
            // moderation menu depends on.
            ForumTestSupport.waitFor(() -> thread.adapter != null && !thread.isRefreshing && thread.topic.isCanBan());
            // Options item 45 opens the thread's moderation menu.
            thread.onOptionsItemSelected(new RoboMenuItem(45));
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            // The ban row's label is the ban string followed by the author's name.
            shadowOf(menu).clickOnItem(menuRow(menu, screen.getString(R.string.ban) + " rider"));
            BanUserActivity ban = Robolectric.buildActivity(BanUserActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            ban.reasonView.setText("spam");
            ban.submit();
            ForumTestSupport.waitFor(ban::isFinishing);
            // The ban is confirmed on the server, not only by the screen finishing.
            assertEquals(Boolean.TRUE, ((HashMap<?, ?>) ForumTestSupport.call(status, "get_user_info", "rider".getBytes(), "2").getResponse()).get("is_ban"));
            // the thread opened again offers no ban of its banned author
            SytariaFragment again = topicList("2");
            // A fresh list and thread are built, so the menu reflects the author's new ban state.
            topicCard(again, "101").itemView.performClick();
            ThreadFragment reopened = (ThreadFragment) Robolectric.buildActivity(ThreadActivity.class, shadowOf(again.activity).getNextStartedActivity()).setup().get().threadFragment;
            ForumTestSupport.waitFor(() -> reopened.adapter != null && !reopened.isRefreshing && reopened.topic.isCanBan());
            reopened.onOptionsItemSelected(new RoboMenuItem(45));
            AlertDialog moderation = (AlertDialog) ShadowDialog.getLatestDialog();
            // The rename row proves the moderation menu did open, so the missing ban row is not
            // just a menu that never appeared.
            assertTrue(menuRow(moderation, R.string.rename_topic) >= 0);
            assertEquals(-1, menuRow(moderation, screen.getString(R.string.ban) + " rider"));
        } finally {
            // Lifts the ban in finally, so later tests meet the author unbanned.
            ForumTestSupport.call(status, "m_unban_user", "2");
        }
    }

    /**
     * From the list: with two topics that can merge in it, the moderator's card menu offers Merge; the topic
     * merged into the other is gone and its post is in the other.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void moderatorMergesTheTopicFromItsCardMenu() throws Exception {
        ForumStatus status = ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
        // Two new topics are created in subforum 3, so the merge changes no seeded topic.
        String from = ForumTestSupport.text(((HashMap<String, Object>) ForumTestSupport.call(status, "new_topic", "3",
                "Saturday ride".getBytes(), "Saturday at nine, Polecat loop.".getBytes()).getResponse()).get("topic_id"));
        String into = ForumTestSupport.text(((HashMap<String, Object>) ForumTestSupport.call(status, "new_topic", "3",
                "Weekend rides".getBytes(), "Post your weekend rides here.".getBytes()).getResponse()).get("topic_id"));
        try {
            SytariaFragment list = topicList("3");
            // Both new topics must be listed before their card menu is used.
            ForumTestSupport.waitFor(() -> list.topicAdapter.getItems().stream().filter(o -> plainTopic(o)
                    && (from.equals(((Topic) o).getId()) || into.equals(((Topic) o).getId()))).count() == 2);
            topicCard(list, from).moreIcon.performClick();
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(menu).clickOnItem(menuRow(menu, R.string.ForumMenuAdapter_topic_menu_moderate));
            AlertDialog moderation = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(moderation).clickOnItem(menuRow(moderation, R.string.moderation_topic_dialog_merge));
            ModerateActivity merge = Robolectric.buildActivity(ModerateActivity.class, shadowOf(list.activity).getNextStartedActivity()).setup().get();
            // The merge target is entered as the other topic's id.
            merge.targetInput.setText(into);
            merge.findViewById(R.id.moderate_submit).performClick();
            ForumTestSupport.waitFor(merge::isFinishing);
            // The merged-away topic no longer loads (result is false), and the target now holds
            // two posts: its own and the merged one.
            assertEquals(Boolean.FALSE, ((HashMap<?, ?>) ForumTestSupport.call(status, "get_thread", from, 0, 9).getResponse()).get("result"));
            assertEquals(2, ((HashMap<?, ?>) ForumTestSupport.call(status, "get_thread", into, 0, 9).getResponse()).get("total_post_num"));
        } finally {
            // Both topics are deleted whatever the outcome, so the subforum's list stays as
            // seeded.
            ForumTestSupport.call(status, "m_delete_topic", from, 2);
            ForumTestSupport.call(status, "m_delete_topic", into, 2);
        }
    }

    /** A moderator closes the topic in its thread's menu (options item 45); back on the list, the row shows the lock. */
    @Test
    public void topicClosedInTheThreadShowsTheLockOnItsRow() throws Exception {
        ForumStatus status = ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
        SytariaFragment list = topicList("2");
        topicCard(list, "101").itemView.performClick();
        ThreadActivity screen = Robolectric.buildActivity(ThreadActivity.class, shadowOf(list.activity).getNextStartedActivity()).setup().get();
        ThreadFragment thread = (ThreadFragment) screen.threadFragment;
        // Waits until the thread has loaded and its topic grants the close right.
        ForumTestSupport.waitFor(() -> thread.adapter != null && !thread.isRefreshing && thread.topic.isCanClose());
        try {
            thread.onOptionsItemSelected(new RoboMenuItem(45));
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            // The row is matched by its plain "Close" text among the adapter's items instead of
            // through menuRow, and every matching row is clicked.
            for (int i = 0; i < menu.getListView().getCount(); i++) {
                if ("Close".contentEquals((CharSequence) menu.getListView().getItemAtPosition(i))) shadowOf(menu).clickOnItem(i);
            }
            // Waits for the server to report the topic closed before the list is checked.
            ForumTestSupport.waitFor(() -> Boolean.TRUE.equals(((HashMap<?, ?>) ForumTestSupport.call(status, "get_thread", "101", 0, 9).getResponse()).get("is_closed")));
            list.recyclerView.measure(0, 0);
            list.recyclerView.layout(0, 0, 1080, 1920);
            // After relayout, the row reflects the closed state with its lock icon.
            assertEquals(View.VISIBLE, topicCard(list, "101").lockIcon.getVisibility());
        } finally {
            ForumTestSupport.call(status, "m_close_topic", "101", 1);
        }
    }

    /** A subforum shown whole, refreshed once more than a page of topics is in it, loads its next page at the list's end. */
    @Test
    @SuppressWarnings("unchecked")
    public void refreshedListLoadsItsNextPageAtTheEnd() throws Exception {
        ForumStatus rider = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // The list is built before the new topics exist, so it first shows the older topics.
        SytariaFragment list = topicList("3");
        ArrayList<String> added = new ArrayList<>();
        try {
            // Ten new topics push the subforum past one page, so the seeded topic 103 leaves the
            // first page of the refreshed list.
            for (int i = 0; i < 10; i++) {
                added.add(ForumTestSupport.text(((HashMap<String, Object>) ForumTestSupport.call(rider, "new_topic", "3",
                        ("Ride " + i).getBytes(), "Who is in?".getBytes()).getResponse()).get("topic_id")));
            }
            // Waits out any load already in progress before refreshing.
            ForumTestSupport.waitFor(() -> !list.loading);
            // Options item 1008 triggers the list's refresh.
            list.onOptionsItemSelected(new RoboMenuItem(1008));
            // The refresh counts as done once one of the new topics is listed and no load is
            // running.
            ForumTestSupport.waitFor(() -> !list.loading && list.topicAdapter.getItems().stream().anyMatch(o -> plainTopic(o) && added.contains(((Topic) o).getId())));
            // Scrolling to the last item and laying out reaches the list's end, which is where the
            // next page is requested.
            list.recyclerView.scrollToPosition(list.topicAdapter.getItemCount() - 1);
            list.recyclerView.measure(0, 0);
            list.recyclerView.layout(0, 0, 1080, 1920);
            // Topic 103 reappears only when the next page has loaded.
            ForumTestSupport.waitFor(() -> list.topicAdapter.getItems().stream().anyMatch(o -> plainTopic(o) && "103".equals(((Topic) o).getId())));
        } finally {
            // The added topics are deleted through the moderator's session in finally, whatever
            // the outcome.
            ForumStatus moderator = ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
            for (String id : added) ForumTestSupport.call(moderator, "m_delete_topic", id, 2);
        }
    }
}
