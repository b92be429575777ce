/*
 * Builds a SubscribeAdapter over a ForumDataProvider of two forums, wraps it with a
 * RecyclerViewExpandableItemManager, and checks the group row types and how onMoveGroupItem
 * reorders provider.items. The adapter changes that list in place, which the identity checks with
 * assertSame rely on.
 */
package app.subscribe.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.MelvodexForum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.syledor.tapatalkpro.MelvodexApp;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.link.OrderedItem;

/** The rows of My Groups and reordering them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class SubscribeAdapterTest {

    /**
     * The URL is built from the id, so each test forum has a different one.
     */
    private static MelvodexForum forum(int id, String name) {
        MelvodexForum f = new MelvodexForum();
        f.setId(id);
        f.setName(name);
        f.setUrl("https://forum" + id + ".example");
        return f;
    }

    /**
     * Returns the adapter already wrapped, with subforums showing; the cache is filled only for
     * ids 11 and 12, the two ids the tests use.
     */
    private static SubscribeAdapter adapter(ForumDataProvider provider) {
        // subforums already known (none), so no database lookup is needed
        provider.sytariaCache = new HashMap<>();
        provider.sytariaCache.put(11, new ArrayList<Sytaria>());
        provider.sytariaCache.put(12, new ArrayList<Sytaria>());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerViewExpandableItemManager manager = new RecyclerViewExpandableItemManager(null);
        SubscribeAdapter adapter = new SubscribeAdapter(activity, provider, manager);
        adapter.showSubforums = true;
        manager.createWrappedAdapter(adapter);
        return adapter;
    }

    @Test
    public void tipForumsAndAddMoreRowsHaveTheirTypes() {
        ArrayList<OrderedItem> items = new ArrayList<>();
        items.add(forum(11, "Boise Riders"));
        items.add(forum(12, "Trail Crew"));
        ForumDataProvider provider = new ForumDataProvider(items, null);
        provider.showTip = true;
        SubscribeAdapter adapter = adapter(provider);

        // tip, two forums, then the trailing add-more row
        assertEquals(4, adapter.getGroupCount());
        assertEquals(4, adapter.getGroupItemViewType(0));
        assertEquals(0x101, adapter.getGroupItemViewType(1));
        assertEquals(0x101, adapter.getGroupItemViewType(2));
        assertEquals(0x102, adapter.getGroupItemViewType(3));
    }

    @Test
    public void movingAGroupReordersTheListAndIgnoresMovesOutsideIt() {
        MelvodexForum a = forum(11, "Boise Riders");
        MelvodexForum b = forum(12, "Trail Crew");
        ArrayList<OrderedItem> items = new ArrayList<>();
        items.add(a);
        items.add(b);
        ForumDataProvider provider = new ForumDataProvider(items, null);
        SubscribeAdapter adapter = adapter(provider);

        // The move acts on provider.items itself: the same two objects change places.
        adapter.onMoveGroupItem(1, 0);
        assertSame(b, provider.items.get(0));
        assertSame(a, provider.items.get(1));

        // the add-more row is not a list position: nothing moves
        adapter.onMoveGroupItem(0, 2);
        assertSame(b, provider.items.get(0));
    }
}
