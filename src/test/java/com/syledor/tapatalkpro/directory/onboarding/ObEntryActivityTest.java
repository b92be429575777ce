package com.syledor.tapatalkpro.directory.onboarding;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.onboarding.welcome.WelcomeFragment;
import stubserver.StubServers;

/** Job 5: the welcome pager, and its email button opening the email sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ObEntryActivityTest {

    /** The welcome page loads the interest tags from the backend. */
    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void welcomePagesThenEmailSignIn() {
        ObEntryActivity activity = Robolectric.buildActivity(ObEntryActivity.class).setup().get();
        WelcomeFragment welcome = activity.welcomeFragment;
        assertEquals(5, welcome.viewPager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.welcome_to_melvodex), welcome.titleView.getText().toString());

        welcome.emailImage.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ObJoinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("email_login", next.getStringExtra("function"));
    }

    /** Job 6: a Facebook sign-in that comes back without an email is refused with the code's own dialog. */
    @Test
    public void facebookSignInWithoutEmailAsksForOne() {
        ObEntryActivity activity = Robolectric.buildActivity(ObEntryActivity.class).setup().get();
        activity.welcomeFragment.facebookImage.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4098, started.requestCode);

        Shadows.shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, new Intent());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.email_required),
                ((android.widget.TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
