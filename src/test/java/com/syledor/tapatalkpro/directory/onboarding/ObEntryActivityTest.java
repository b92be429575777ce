/*
 * Exercises the welcome fragment of ObEntryActivity: its page count and title, the intent its
 * email button starts, and the result paths of its Facebook and Google buttons. Nothing external
 * is launched. Each started intent is read back from the shadow activity, and results are fed in
 * with receiveResult, so the activity handles whatever result code and data the test chooses. The
 * third test also builds FacebookLoginActivity from the captured intent and passes its result code
 * back to the entry activity, linking the two activities by hand.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.onboarding.welcome.WelcomeFragment;
import stubserver.StubServers;

/** The welcome pager, and its email button opening the email sign-in. */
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
        // The welcome pager's adapter has five pages.
        assertEquals(5, welcome.viewPager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.welcome_to_melvodex), welcome.titleView.getText().toString());

        welcome.emailImage.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ObJoinActivity.class.getName(), next.getComponent().getClassName());
        // The email button opens ObJoinActivity with the "function" extra set to "email_login".
        assertEquals("email_login", next.getStringExtra("function"));
    }

    /** A Facebook sign-in that comes back without an email is refused with the code's own dialog. */
    @Test
    public void facebookSignInWithoutEmailAsksForOne() {
        ObEntryActivity activity = Robolectric.buildActivity(ObEntryActivity.class).setup().get();
        activity.welcomeFragment.facebookImage.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // The test tells the Facebook request (4098) from the Google request (4097) by these
        // request codes.
        assertEquals(4098, started.requestCode);

        // An OK result whose data has no extras carries no email, which should end in the dialog
        // titled email_required.
        Shadows.shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, new Intent());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The title is read from appcompat's alertTitle view of the latest dialog.
        assertEquals(activity.getString(R.string.email_required),
                ((android.widget.TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    /**
     * Social sign-in with the device's stand-ins: Facebook's own screen is cancelled, so the Facebook button
     * ends in the app's "unknown error" notice; the phone has Google Play, so the Google button
     * opens Google's sign-in under the app's spinner, and as no account is signed in it ends in the
     * app's "network error" notice with the spinner gone.
     */
    @Test
    public void socialButtonsEndInTheAppsCancelledPaths() {
        ObEntryActivity activity = Robolectric.buildActivity(ObEntryActivity.class).setup().get();
        activity.welcomeFragment.facebookImage.performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // FacebookLoginActivity is built from the intent the entry activity started, so it gets
        // the same extras.
        FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class, started.intent).setup().get();
        ShadowActivity.IntentForResult facebookScreen = Shadows.shadowOf(facebook).getNextStartedActivityForResult();
        // Cancelling the screen that FacebookLoginActivity started makes it finish.
        Shadows.shadowOf(facebook).receiveResult(facebookScreen.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(facebook.isFinishing());
        // FacebookLoginActivity's result code is handed back with null data, which the entry
        // activity answers with the unknown_error toast.
        Shadows.shadowOf(activity).receiveResult(started.intent, Shadows.shadowOf(facebook).getResultCode(), null);
        assertEquals(activity.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());

        activity.welcomeFragment.googleImage.performClick();
        ShadowActivity.IntentForResult google = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4097, google.requestCode);
        // The latest dialog after the Google click is the spinner, and it must be showing before
        // any result arrives.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // A cancelled Google result with null data ends in the network_error toast and dismisses
        // the spinner.
        Shadows.shadowOf(activity).receiveResult(google.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(spinner.isShowing());
    }
}
