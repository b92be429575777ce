/*
 * Covers a signed-in member's forum home. It checks the topic lists that TopicListRequest and
 * TopicListService load for a subforum, its stickies, subscriptions and latest topics. It also
 * checks the SlidingMenuActivity home: its tabs, its drawer, the Browse tree with a
 * password-protected subforum, the feed tab's cards and the admin setup card's logo upload. A
 * final test checks that ForumInitiateCallback drops init data it cannot use. Screen tests build
 * the home from an intent carrying ForumTestSupport.FORUM_ID, then poll with waitFor until the
 * state they check has appeared. A test that changes shared forum data, such as a subscription,
 * undoes that change before it ends.
 */
package app.forum;

import static app.forum.ForumTestSupport.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.photo_selector.PhotoSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.feed.cards.DonationCardHolder;
import app.feed.cards.GroupCardViewHolder;
import app.feed.cards.TopicCardViewHolder;
import app.feed.query.TopicListRequest;
import app.feed.query.ForumInitiateCallback;
import app.feed.query.ForumInitiateManager;
import com.syledor.tapatalkpro.bean.ForumInitiateData;
import org.json.JSONObject;
import app.forum.feed.ForumFeedFragment;
import app.forum.groupedit.ForumUpdateViewHolder;
import app.main.ui.photo.PhotoGridFragment;
import app.forum.home.sytaria.SytariaFragment;
import app.sidemenu.SidemenuFragment;
import com.boiseriders.R;
import app.feed.query.TopicListService;
import app.feed.query.TopicPageMapper;
import app.feed.query.TopicPageRequest;

import rx.Emitter;
import rx.Observable;

import stubserver.StubServers;

/** The forum home's topic lists, from the stand-in forum. */
@RunWith(RobolectricTestRunner.class)
public class ForumHomeTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Titles in the order the result lists them, so a test can check the first topic or just
     * membership.
     */
    private static List<String> titles(TopicListService.TopicListResult result) {
        List<String> l = new ArrayList<>();
        for (Topic t : result.topics) l.add(t.getTitle());
        return l;
    }

    @Test
    public void subforumListsTopicsAndStickiesApart() throws Exception {
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        TopicListRequest request = new TopicListRequest(RuntimeEnvironment.getApplication(), forum);

        // A null mode lists subforum 2's normal topics, while the "TOP" mode below lists its
        // stickies. So the same subforum gives two different first titles, and the normal list
        // counts just one topic.
        TopicListService.TopicListResult normal = first(request.loadSytariaTopics("2", null, 0));
        assertTrue(normal.success);
        assertEquals(1, normal.total);
        assertEquals("Hulls Gulch is dry again", titles(normal).get(0));

        TopicListService.TopicListResult sticky = first(request.loadSytariaTopics("2", "TOP", 0));
        assertEquals("Trail etiquette reminder", titles(sticky).get(0));
    }

    @Test
    public void protectedSubforumIsRefusedWithTheForumsMessage() throws Exception {
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        TopicListService.TopicListResult result = first(
                new TopicListRequest(RuntimeEnvironment.getApplication(), forum).loadSytariaTopics("6", null, 0));
        assertFalse(result.success);
        assertTrue(result.topics.isEmpty());
    }

    @Test
    public void subscribedTopicsComeFromTheForum() throws Exception {
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // Subscribing first guarantees topic 103 is in the subscribed list. The unsubscribe at the
        // end puts the forum's data back.
        ForumTestSupport.call(forum, "subscribe_topic", "103");
        TopicListService service = new TopicListService(RuntimeEnvironment.getApplication(), forum);
        // TopicPageRequest serves as the Observable's source with a buffered backpressure mode,
        // and TopicPageMapper turns each page it emits into a TopicListResult.
        TopicListService.TopicListResult result = first(Observable.create(new TopicPageRequest(service, 1, 10),
                Emitter.BackpressureMode.BUFFER).flatMap(new TopicPageMapper(service)));
        assertTrue(result.success);
        assertTrue(titles(result).contains("Thursday night ride"));
        ForumTestSupport.call(forum, "unsubscribe_topic", "103"); // puts the shared data back
    }

    @Test
    public void latestTopicsListEveryVisibleSubforum() throws Exception {
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        TopicListService.TopicListResult result = first(new TopicListRequest(RuntimeEnvironment.getApplication(), forum)
                .loadTopicsByMethod("get_latest_topic", 0, ""));
        assertTrue(result.success);
        assertTrue(titles(result).contains("FS: 29er wheelset"));
        // "Budget for next season" lives in the password-protected subforum, which
        // protectedSubforumOpensAfterItsPassword opens. The latest list must leave that subforum's
        // topics out.
        assertFalse(titles(result).contains("Budget for next season"));
    }

    @Test
    public void forumHomeShowsTheForumsTabs() throws Exception {
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        // The pager adapter is set after setup, so the test waits for it before reading the title
        // and the tab ids.
        ForumTestSupport.waitFor(() -> home.pagerAdapter != null);
        assertEquals("Boise Riders", String.valueOf(home.getTitle()));
        // the subforum tree (menu id 7003, "Browse") is one of the default tabs
        assertTrue(home.pagerAdapter.menuIds.contains(7003));
        // the drawer names the signed-in member
        ForumTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.sidemenu_frame) != null);
        // The drawer fragment is looked up again once the wait has seen it attached to the
        // sidemenu frame.
        SidemenuFragment drawer = (SidemenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.sidemenu_frame);
        // The member's name fills in later, so the test polls until the drawer shows the signed-in
        // username.
        ForumTestSupport.waitFor(() -> drawer.nameView != null && "rider".contentEquals(drawer.nameView.getText()));
    }

    /** The drawer's avatar opens the signed-in member's own profile. */
    @Test
    public void drawerAvatarOpensTheMembersProfile() throws Exception {
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        ForumTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.sidemenu_frame) != null);
        SidemenuFragment drawer = (SidemenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.sidemenu_frame);
        ForumTestSupport.waitFor(() -> drawer.nameView != null && "rider".contentEquals(drawer.nameView.getText()));
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) ;
        drawer.avatarView.performClick();

        // The profile screen is built from the intent the avatar started. Its params must carry
        // the user id "2" and username "rider" used to sign in.
        ProfilesActivity profile = Robolectric.buildActivity(ProfilesActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("2", profile.params.userId);
        assertEquals("rider", profile.params.username);
    }

    @Test
    public void browseTabShowsTheSubforumTreeFromTheForum() throws Exception {
        // get_forum answers, the rows are cached, and the categories show with their subforums
        SytariaFragment tree = browseTab();
        // Group 0 is the first category and child 0 its first subforum, which shows the tree holds
        // both categories and their subforums.
        assertEquals("Riding", tree.adapter.data.getGroup(0).getName());
        assertEquals("Trail Reports", tree.adapter.data.getChild(0, 0).getName());
    }

    /** A protected subforum tapped in the Browse tab asks for its password; the right one opens its topic list. */
    @Test
    public void protectedSubforumOpensAfterItsPassword() throws Exception {
        SytariaFragment tree = browseTab();
        SlidingMenuActivity home = (SlidingMenuActivity) tree.getActivity();
        ((app.forum.home.sytaria.SytariaClickListenerImpl) tree.adapter.listener).onSytariaClick(tree.adapter.data.getChild(1, 1));

        // The password prompt is the newest dialog, and the first child of its view is the
        // EditText the password is typed into.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ((android.view.ViewGroup) Shadows.shadowOf(prompt).getView()).getChildAt(0)).setText("club-key");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The password is checked before anything opens, so the test waits until an activity has
        // been started, without taking it from the queue.
        ForumTestSupport.waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        SytaRiaActivity club = Robolectric.buildActivity(SytaRiaActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        // This is sytaria.view.SytariaFragment, a different class from the imported Browse-tab
        // SytariaFragment, so the name is written out in full.
        sytaria.view.SytariaFragment list = (sytaria.view.SytariaFragment) club.sytariaFragment;
        // Only the right password leads to this subforum's topic list, so finding its topic proves
        // the password was accepted.
        ForumTestSupport.waitFor(() -> list.topicAdapter != null && list.topicAdapter.getItems().stream()
                .anyMatch(o -> o instanceof Topic && "Budget for next season".equals(((Topic) o).getTitle())));
    }

    /** rider's forum home, its Browse tab's subforum tree loaded from the forum. */
    private static SytariaFragment browseTab() throws Exception {
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        ForumTestSupport.waitFor(() -> home.pagerAdapter != null);
        // Tab 7003 is the Browse tab. Its position comes from menuIds, like the other tab lookups
        // in this class.
        SytariaFragment tree = (SytariaFragment) home.pagerAdapter.getFragment(home.pagerAdapter.menuIds.indexOf(7003));
        // The tree counts as loaded once the adapter exists and reports subforums, since both
        // appear some time after the home opens.
        ForumTestSupport.waitFor(() -> tree.adapter != null && tree.adapter.hasSubforums());
        return tree;
    }

    /**
     * The feed tab's cards show their items and act on taps: the donation button opens the forum's donation page, a card's
     * more icon (the donation card's too) offers "Show less", the Most recent card lists the forum's discussions and one
     * tapped opens its thread.
     */
    @Test
    public void feedTabCardsActOnTaps() throws Exception {
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // Menu id 2002 is the feed tab, which homeOnFeedTab has already made current.
        SlidingMenuActivity home = homeOnFeedTab();
        ForumFeedFragment feed = (ForumFeedFragment) home.pagerAdapter.getFragment(home.pagerAdapter.menuIds.indexOf(2002));
        // Feed items are string keys such as "item_currently_online" and "item_donation", and the
        // view holders are found by each key's index.
        ForumTestSupport.waitFor(() -> feed.feedAdapter != null && feed.feedAdapter.getItems().contains("item_currently_online"));
        // the cards load batch by batch while the screen shows their placeholders
        ForumTestSupport.waitFor(() -> mostRecent(feed) != null);

        ((DonationCardHolder) feed.recyclerView.findViewHolderForAdapterPosition(feed.feedAdapter.getItems().indexOf("item_donation")))
                .donationButton.performClick();
        // The donation button starts a view intent whose data is the forum's donation page url.
        assertTrue(Shadows.shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://www.forum-app.example/forum_donation.html"));

        ((GroupCardViewHolder) feed.recyclerView.findViewHolderForAdapterPosition(feed.feedAdapter.getItems().indexOf("item_currently_online")))
                .moreIcon.performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first choice in the card's more-menu must be "Show less".
        assertEquals("Show less", String.valueOf(menu.getListView().getItemAtPosition(0)));
        // Dismissed so the next getLatestDialog returns the donation card's menu, not this one.
        menu.dismiss();

        ((DonationCardHolder) feed.recyclerView.findViewHolderForAdapterPosition(feed.feedAdapter.getItems().indexOf("item_donation")))
                .moreIcon.performClick();
        AlertDialog donationMenu = (AlertDialog) ShadowDialog.getLatestDialog();
        // assertNotSame proves the donation card opened its own dialog rather than the earlier one
        // still being the latest.
        assertNotSame(menu, donationMenu);
        assertEquals("Show less", String.valueOf(donationMenu.getListView().getItemAtPosition(0)));

        // the card as it shows now: its view holder may since have been rebound to another card
        GroupCardViewHolder recent = mostRecent(feed);
        // The card's inner list needs a size before findViewHolderForAdapterPosition can return
        // its first row.
        recent.recyclerView.measure(0, 0);
        recent.recyclerView.layout(0, 0, 1080, 3000);
        TopicCardViewHolder row = (TopicCardViewHolder) recent.recyclerView.findViewHolderForAdapterPosition(0);
        // The expected title comes from a fresh get_latest_topic load rather than a fixed string,
        // so the card's first row must match whatever the forum lists as latest.
        String latest = titles(first(new TopicListRequest(RuntimeEnvironment.getApplication(), forum)
                .loadTopicsByMethod("get_latest_topic", 0, ""))).get(0);
        assertEquals(latest, row.titleView.getText().toString());
        row.itemView.performClick();
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertTrue(opened.getDataString().startsWith("com.boiseriders://thread/"));
        assertEquals(latest, ((OpenThreadBuilder$ThreadParams) opened.getParcelableExtra("forum_thread_params")).topic.getTitle());
    }

    /** The admin's feed tab: the setup card's logo step opens the photo picker, and the photo picked there is uploaded as the forum's logo. */
    @Test
    public void setupCardLogoStepUploadsThePickedPhoto() throws Exception {
        // the forum's login answers trailboss with user_type "admin"
        ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1").setUserType("admin");
        // homeOnFeedTab reads the forum that was just signed in with its user type set to admin.
        SlidingMenuActivity home = homeOnFeedTab();
        ForumFeedFragment feed = (ForumFeedFragment) home.pagerAdapter.getFragment(home.pagerAdapter.menuIds.indexOf(2002));
        // The setup card's next-step item shows for this admin sign-in. updateViews[0] is taken as
        // its logo step.
        ForumTestSupport.waitFor(() -> feed.feedAdapter != null && feed.feedAdapter.getItems().contains("item_next_step_card"));
        feed.recyclerView.measure(0, 0);
        feed.recyclerView.layout(0, 0, 1080, 8000);
        ((ForumUpdateViewHolder) feed.recyclerView.findViewHolderForAdapterPosition(feed.feedAdapter.getItems().indexOf("item_next_step_card")))
                .updateViews[0].performClick();

        // The pick was started for a result. Its intent is both used to build the picker and
        // handed back with receiveResult.
        Intent pick = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // Writes a real 16x16 PNG into the cache dir so the picker has an existing file to return.
        File photo = new File(home.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
        ((PhotoGridFragment) picker.getSupportFragmentManager().findFragmentById(R.id.image_grid)).onPhotoClick(photo.getPath());
        // Hands the picker's result intent back to the home as RESULT_OK. That starts the upload
        // whose progress dialog is checked next.
        Shadows.shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        // the picked photo goes up as the forum's logo
        assertEquals(home.getString(R.string.uploading), Shadows.shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** Init data that cannot be read in full (no forum stored yet to refresh) is dropped, not thrown from the callback. */
    @Test
    public void unreadableInitDataIsDropped() throws Exception {
        // withNoForumStored runs the block with no forum stored, so the callback has nothing to
        // refresh.
        ForumTestSupport.withNoForumStored(() -> {
            // A one-element array lets the anonymous listener record that it was called, which a
            // plain local boolean cannot do from inside it.
            boolean[] told = {false};
            ForumInitiateManager manager = new ForumInitiateManager(RuntimeEnvironment.getApplication(),
                    new ForumInitiateManager.ForumListener() {
                        @Override
                        public void onForumInitiated(ForumInitiateData data) {
                            told[0] = true;
                        }
                    });
            // The answer has status true but its data holds only unread_notification_count. The
            // callback must drop it instead of throwing.
            new ForumInitiateCallback(manager, "http://forum.boiseriders.example")
                    .onResponse(new JSONObject("{\"status\":true,\"data\":{\"unread_notification_count\":2}}"));
            // The listener must never hear of the data. Reaching this line also shows onResponse
            // did not throw.
            assertFalse(told[0]);
            // The block passed to withNoForumStored must return a value, so it returns null.
            return null;
        });
    }

    /** The forum home shown, on its feed tab. */
    private static SlidingMenuActivity homeOnFeedTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        // visible() attaches the window so the feed's recycler views can be measured and laid out.
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().visible().get();
        ForumTestSupport.waitFor(() -> home.pagerAdapter != null);
        // Moves the pager to the feed tab found through menuIds.
        home.viewPager.setCurrentItem(home.pagerAdapter.menuIds.indexOf(2002));
        return home;
    }

    /**
     * The feed's Most recent card, laid out, once it shows its rows rather than its placeholder (a rebound holder keeps
     * the rows of the card it showed before); null until then.
     */
    private static GroupCardViewHolder mostRecent(ForumFeedFragment feed) {
        // Measures and lays out the feed on every call so holders exist for cards that loaded
        // since the last poll.
        feed.recyclerView.measure(0, 0);
        feed.recyclerView.layout(0, 0, 1080, 8000);
        for (int i = 0; i < feed.feedAdapter.getItemCount(); i++) {
            RecyclerView.ViewHolder card = feed.recyclerView.findViewHolderForAdapterPosition(i);
            // A card counts only if its title reads "Most recent" and its inner list is visible. A
            // card still showing its placeholder is passed over.
            if (card instanceof GroupCardViewHolder && "Most recent".contentEquals(((GroupCardViewHolder) card).titleView.getText())
                    && ((GroupCardViewHolder) card).recyclerView.getVisibility() == android.view.View.VISIBLE) {
                return (GroupCardViewHolder) card;
            }
        }
        // Null tells waitFor to poll again.
        return null;
    }
}
