package com.syledor.tapatalkpro.share;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.syledor.tapatalkpro.MelvodexApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import account.request.ForumAccountListTest;
import app.teldara.ShareDataCache;
import stubserver.StubServers;

/** Text shared into the app is kept for the person or group the user picks next (job 90). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class TkShareActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void sharedTextWaitsForAPersonOrGroup() throws Exception {
        ForumAccountListTest.signIn("rider@mail.example", "ride-on-42");
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, TkShareActivity.class).setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Hulls Gulch is open");
        TkShareActivity activity = Robolectric.buildActivity(TkShareActivity.class, intent).setup().get();
        assertEquals("Hulls Gulch is open", ShareDataCache.getInstance().data.get("text"));
        assertEquals(2, activity.tabLayout.getTabCount());
    }
}
