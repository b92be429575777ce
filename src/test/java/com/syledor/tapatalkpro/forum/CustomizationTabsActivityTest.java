package com.syledor.tapatalkpro.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvodex.base.forum.tab.CustomizationTabBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import app.data.sqlite.TabOrderDbHelper;
import app.forum.ForumTestSupport;

/** The user's tab order for a forum is stored when they leave the tab settings. */
@RunWith(RobolectricTestRunner.class)
public class CustomizationTabsActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void tabOrderIsStoredForTheForum() throws Exception {
        ForumTestSupport.signedIn(null, null, null);
        ArrayList<CustomizationTabBean> tabs = new ArrayList<>();
        tabs.add(new CustomizationTabBean(1019, "Subscribed", true));
        tabs.add(new CustomizationTabBean(7003, "Browse", true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizationTabsActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        intent.putExtra("customtablist", tabs);
        CustomizationTabsActivity activity = Robolectric.buildActivity(CustomizationTabsActivity.class, intent).setup().get();

        activity.saveTabOrder();

        assertTrue(activity.isFinishing());
        SQLiteDatabase db = new TabOrderDbHelper(activity, "forumtaborder.db", null, 2).getReadableDatabase();
        Cursor c = db.rawQuery("select extra from taborder_table where fid = ?", new String[]{String.valueOf(ForumTestSupport.FORUM_ID)});
        assertTrue(c.moveToFirst());
        ArrayList<CustomizationTabBean> stored = (ArrayList<CustomizationTabBean>)
                new ObjectInputStream(new ByteArrayInputStream(c.getBlob(0))).readObject();
        c.close();
        assertEquals(2, stored.size());
        assertEquals(1019, stored.get(0).getTabId());
    }
}
