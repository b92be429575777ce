/*
 * Exercises the private message boxes on the forum home against the stub forum's shared box data.
 * home signs rider in, reloads the login status, gives it a single messages tab and waits until
 * both the inbox and the sent box have a first row. row lays out a box's RecyclerView and returns
 * the holder at a position. The tests open inbox messages in PMContentActivity, then reply, delete
 * or mark read, and check both the screens and the stub's data. Because they change that data,
 * keepBoxes and putBoxesBack wrap every test, saving the list and the unread flags before it and
 * restoring both after it.
 */
package app.forum.home;

import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.base.config.RebrandingTab;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.RebrandingConfig;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.card.universal.UniversalCardView;
import app.core.ForumStatusManager;
import app.forum.ForumTestSupport;
import app.pm.ui.MessageListFragment;
import app.pm.ui.MessageViewHolder;
import app.pm.ui.PrivateMessageFragment;
import app.thread.ui.ThreadScreenTest;
import stubserver.ForumData;
import stubserver.StubServers;

/**
 * Forum PM boxes: the forum home's messages tab lists the inbox's and the sent box's PMs,
 * each row with its preview;
 * a message opens, its reply quotes it; its body shows its quote, links (a bare one as a card), bold and image; "Mark all read" shows the inbox read; one deleted in the reader leaves the inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageContainerFragmentTest {

    /** The stand-in's PM boxes as the test found them: it puts them back. */
    private final List<ForumData.BoxEntry> box = new ArrayList<>();
    /**
     * Unread flags are saved per entry, since tests change the flags on the shared entries
     * themselves and copying the list alone would not bring them back.
     */
    private final Map<ForumData.BoxEntry, Boolean> unread = new HashMap<>();

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Before
    public void keepBoxes() {
        // JUnit builds a new test instance for each test, so box is empty here; addAll copies
        // references, and the entries stay shared with the stub's data.
        box.addAll(StubServers.data().box);
        for (ForumData.BoxEntry e : box) unread.put(e, e.unread);
    }

    @After
    public void putBoxesBack() {
        // Clearing before refilling drops messages a test added, such as a sent reply, and brings
        // back ones it deleted.
        StubServers.data().box.clear();
        StubServers.data().box.addAll(box);
        for (ForumData.BoxEntry e : box) e.unread = unread.get(e);
    }

    @Test
    public void boxesListTheirMessagesAndAReplyQuotesTheOpenedOne() throws Exception {
        SlidingMenuActivity home = home();
        // Index 0 is the messages tab, the only tab in the config that home sets up.
        MessageContainerFragment boxes = (MessageContainerFragment) home.pagerAdapter.getFragment(0);
        assertEquals("Welcome", row(boxes.inboxFragment, 0).title.getText().toString());
        assertEquals("Wheelset", row(boxes.outboxFragment, 0).title.getText().toString());
        assertEquals("Is the wheelset still available?", row(boxes.outboxFragment, 0).content.getText().toString());

        row(boxes.inboxFragment, 0).itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class, open).setup().get();
        View body = screen.findViewById(R.id.pm_body_view);
        // texts collects the body's shown strings into the list; List.toString starts with a
        // bracket, hence the leading bracket in the prefix.
        waitFor(() -> ThreadScreenTest.texts(body, new ArrayList<>()).toString().startsWith("[Welcome to Boise Riders"));
        PrivateMessageFragment message = (PrivateMessageFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.pm_fragment_container);
        waitFor(() -> message.userBean != null);

        // the reply row answers the sender; the offered quote goes in under its author
        screen.findViewById(R.id.pm_options).performClick();
        message.alertDialog.findViewById(R.id.pm_content_reply).performClick();
        CreateMessageActivity reply = Robolectric.buildActivity(CreateMessageActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Re: Welcome", reply.subjectInput.getText().toString());
        assertEquals("trailboss", reply.toInput.getText().toString());
        // The quote offer appears only after an asynchronous step, so the test waits for it before
        // clicking to take the quote in.
        waitFor(() -> reply.quoteContainer.getVisibility() == View.VISIBLE);
        reply.quoteContainer.performClick();
        reply.send();
        waitFor(reply::isFinishing);
        // The sent reply is read as the last entry of the stub's box list, so it must be appended
        // after the restored entries.
        ForumData.BoxEntry sent = StubServers.data().box.get(StubServers.data().box.size() - 1);
        // The message content is passed as the assertion's failure message, so a mismatch shows
        // what was sent.
        assertTrue(sent.message.content, sent.message.content.startsWith(
                "trailboss wrote:\n\n[quote=trailboss]Welcome to Boise Riders! Read the etiquette thread first.[/quote]"));
    }

    @Test
    public void bodyShowsItsQuoteLinkCardBoldAndImage() throws Exception {
        String thread = "http://forum.boiseriders.example/showthread.php?t=";
        // gravelgal sends rider a message whose body holds, in order, a quote, a url tag, a bare
        // thread link, bold text and an image; these become the body's child views, checked below
        // by index.
        assertTrue(ForumTestSupport.call(ForumTestSupport.signedIn("gravelgal", "gravel-2024", "3"), "create_message",
                "rider".getBytes(), "Wheelset".getBytes(), ("[quote=rider]Is the wheelset still available?[/quote]\nYes, see [url="
                        + thread + "104]the listing[/url] or " + thread + "101 for the trail. [b]Cash only[/b]\n"
                        + "[img]http://forum.boiseriders.example/logo.png[/img]").getBytes()).isSuccess());
        SlidingMenuActivity home = home();
        // The new message is expected to be first in rider's inbox.
        row(((MessageContainerFragment) home.pagerAdapter.getFragment(0)).inboxFragment, 0).itemView.performClick();
        PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        LinearLayout body = screen.findViewById(R.id.pm_body_view);
        // the bare link is a card, filled with the forum thread's preview
        waitFor(() -> body.getChildAt(4) instanceof UniversalCardView && ((UniversalCardView) body.getChildAt(4)).cardData != null);
        assertEquals(thread + "101", ((UniversalCardView) body.getChildAt(4)).link);
        assertTrue(ThreadScreenTest.texts(body.getChildAt(4), new ArrayList<>()).contains("forum.boiseriders.example"));
        // Children 0, 2, 4, 5 and 6 hold the quote, the url text, the bare link card, the bold
        // text and the image; children 1 and 3 are not checked.
        TextView quote = (TextView) body.getChildAt(0);
        assertEquals("Is the wheelset still available?", quote.getText().toString());
        assertTrue(quote.getBackground() != null && quote.getPaddingLeft() > 0);
        Spanned link = (Spanned) ((TextView) body.getChildAt(2)).getText();
        assertEquals("the listing", link.toString());
        assertEquals(thread + "104", link.getSpans(0, link.length(), URLSpan.class)[0].getURL());
        Spanned text = (Spanned) ((TextView) body.getChildAt(5)).getText();
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals("Cash only", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
        assertEquals(android.graphics.Typeface.BOLD, bold.getStyle());
        assertTrue(body.getChildAt(6) instanceof ImageView);
    }

    @Test
    public void markAllReadShowsTheInboxRead() throws Exception {
        // Marks message 501 unread in the box whose owner id is 2. The entries are shared with the
        // stub's data, so this change reaches the forum, and |= leaves the other unread flags as
        // they were.
        for (ForumData.BoxEntry e : box) e.unread |= "2".equals(e.ownerId) && "501".equals(e.message.id);
        MessageContainerFragment boxes = (MessageContainerFragment) home().pagerAdapter.getFragment(0);
        assertEquals(View.VISIBLE, row(boxes.inboxFragment, 0).unreadIcon.getVisibility());

        boxes.markAllReadButton.performClick();
        // The icon going away shows the local change; the refresh below checks what the forum
        // itself returns.
        waitFor(() -> row(boxes.inboxFragment, 0).unreadIcon.getVisibility() == View.GONE);
        // the box as the forum now gives it
        Object shown = boxes.inboxFragment.adapter.getData().get(0);
        boxes.inboxFragment.refresh(false);
        waitFor(() -> boxes.inboxFragment.adapter.getData().get(0) != shown);
        assertEquals("Welcome", row(boxes.inboxFragment, 0).title.getText().toString());
        assertEquals(View.GONE, row(boxes.inboxFragment, 0).unreadIcon.getVisibility());
    }

    @Test
    public void messageDeletedInTheReaderLeavesTheInbox() throws Exception {
        SlidingMenuActivity home = home();
        MessageContainerFragment boxes = (MessageContainerFragment) home.pagerAdapter.getFragment(0);
        row(boxes.inboxFragment, 0).itemView.performClick();
        PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        PrivateMessageFragment message = (PrivateMessageFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.pm_fragment_container);
        waitFor(() -> message.pmManager != null);
        // Selecting a RoboMenuItem with the delete id goes through the same handler as the menu's
        // Delete entry.
        message.onOptionsItemSelected(new RoboMenuItem(R.id.pm_menu_delete));
        waitFor(screen::isFinishing);
        // back on the messages tab: the inbox as the forum now gives it (empty)
        waitFor(() -> boxes.inboxFragment.adapter.getData().isEmpty());
        assertNull(row(boxes.inboxFragment, 0));
    }

    /** The forum home as rider opens it: the forum's status with its config (get_config), a messages tab. */
    private static SlidingMenuActivity home() throws Exception {
        ForumStatus signedIn = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        signedIn.melvodexForum.forumAccount.setPassword("ride-on-42");
        // Removes any cached status so the one used is not a status cached by an earlier test.
        ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        ForumStatus rider = ForumTestSupport.first(ForumStatusManager.getInstance()
                .getLoginForumStatus(RuntimeEnvironment.getApplication(), signedIn.melvodexForum));
        // The rebranding config is replaced before the home screen is built, leaving one messages
        // tab whose fragment is read at pager index 0.
        rider.rebrandingConfig = new RebrandingConfig();
        rider.rebrandingConfig.addTab(new RebrandingTab("chat", "Messages", "", 1, true, 1091));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        waitFor(() -> home.pagerAdapter != null);
        MessageContainerFragment boxes = (MessageContainerFragment) home.pagerAdapter.getFragment(0);
        // Both boxes must have a first row before the tests use them; row returns null while a box
        // is still loading.
        waitFor(() -> row(boxes.inboxFragment, 0) != null && row(boxes.outboxFragment, 0) != null);
        return home;
    }

    /** The row at position as the list lays it out, or null while the box is loading. */
    private static MessageViewHolder row(MessageListFragment box, int position) {
        if (box == null || box.recyclerView == null) return null;
        // Measuring and laying out with exact 1080 by 1920 bounds lets the RecyclerView bind its
        // visible holders, so findViewHolderForAdapterPosition has something to return.
        box.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        box.recyclerView.layout(0, 0, 1080, 1920);
        Object holder = box.recyclerView.findViewHolderForAdapterPosition(position);
        // Any other holder type, or no holder at that position, gives null.
        return holder instanceof MessageViewHolder ? (MessageViewHolder) holder : null;
    }
}
