/*
 * Checks the show-less action of DismissCardListener on a feed card. onClick removes the card at
 * the given adapter position. It also adds "<id>-<millis>" to the main_feed_dimiss_fids set in the
 * preferences editor it was given. When removing the card would leave the feed empty, a
 * "nodata_view_card" marker takes its place.
 */
package app.feed.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/**
 * Card menu, "show less" of a recommended forum: the card leaves the feed and the forum is kept in
 * main_feed_dimiss_fids as "<id>-<time>", which the feed reads to keep it out for 30 days.
 */
@RunWith(RobolectricTestRunner.class)
public class DismissCardListenerTest {

    @Test
    public void dismissRemovesCardAndRemembersForum() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedCardAdapter adapter = new FeedCardAdapter(activity, null);
        // The spacer sits at position 0 and the card at position 1, which matches the last
        // constructor argument.
        adapter.getItems().add("item_space");
        adapter.getItems().add("recommend card");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // onClick is called with a null dialog argument, so the listener must not depend on it.
        new DismissCardListener(CardActionName.values()[0], activity, "12", prefs.edit(), adapter, 1).onClick(null, 0);

        assertEquals(1, adapter.getItems().size());
        assertFalse(adapter.getItems().contains("recommend card"));
        Set<String> dismissed = prefs.getStringSet("main_feed_dimiss_fids", null);
        assertEquals(1, dismissed.size());
        String entry = dismissed.iterator().next();
        assertTrue(entry.startsWith("12-"));
        // substring(3) skips "12-", three characters long, and what remains must parse as
        // milliseconds from within the last minute.
        long time = Long.parseLong(entry.substring(3));
        assertTrue(System.currentTimeMillis() - time < 60_000L);
    }

    @Test
    public void lastCardLeavesNoDataMarker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedCardAdapter adapter = new FeedCardAdapter(activity, null);
        adapter.getItems().add("recommend card");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Here the card is the only item, at position 0.
        new DismissCardListener(CardActionName.values()[0], activity, "40", prefs.edit(), adapter, 0).onClick(null, 0);

        // The size stays 1 because the removed card is replaced by the no-data marker.
        assertEquals(1, adapter.getItems().size());
        assertEquals("nodata_view_card", adapter.getItems().get(0));
    }
}
