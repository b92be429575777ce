package com.syledor.tapatalkpro.directory.profile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.profile.EntryProfileItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** Job 65: the app profile tab of a signed-in account (user/info), with its profile, groups, settings and version rows; "My groups" opens the groups tab. */
@RunWith(RobolectricTestRunner.class)
public class EntryProfileFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    static boolean shows(EntryProfileFragment tab, EntryProfileItem.ItemType type) {
        for (Object item : tab.adapter.items) {
            if (item instanceof EntryProfileItem && ((EntryProfileItem) item).itemType == type) return true;
        }
        return false;
    }

    @Test
    public void signedInAccountSeesItsProfileRows() throws Exception {
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        EntryProfileFragment tab = new EntryProfileFragment();
        home.profileFragment = tab;
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        PeopleTestSupport.waitFor(() -> shows(tab, EntryProfileItem.ItemType.Profile));
        assertTrue(shows(tab, EntryProfileItem.ItemType.Groups));
        assertTrue(shows(tab, EntryProfileItem.ItemType.Setting));

        tab.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        tab.recyclerView.layout(0, 0, 1080, 20000);
        View groups = null;
        String version = null;
        for (int i = 0; i < tab.recyclerView.getChildCount(); i++) {
            View row = tab.recyclerView.getChildAt(i);
            String text = texts(row);
            if (text.contains("My groups")) groups = row;
            if (text.contains("Version")) version = text.trim();
        }
        assertEquals("Version 1.0(1)", version);
        ((app.profile.adapter2.ProfileAdapter.ImageTextViewHolder) tab.recyclerView.getChildViewHolder(groups)).contentLayout.performClick();
        assertEquals(home.tabKeys.indexOf("tab_home"), home.viewPager.getCurrentItem());
    }

    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
