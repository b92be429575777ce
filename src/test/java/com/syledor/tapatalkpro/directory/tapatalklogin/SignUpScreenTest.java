/*
 * Walks the email sign-up path across two screens. The open helper launches ObJoinActivity with
 * "email_sign_up", fills in SignUpFragment and returns it. Typing the email alone starts
 * check_email_exist, and begin turns on only once that check passes. Pressing begin starts
 * ObUploadAvatarActivity with a suggested username. There, submit checks the username, signs up
 * and uploads any picked avatar. The four tests cover these cases: a new email that gets all the
 * way through, a taken username, a stale check answer for an email that was edited afterwards, and
 * an email that is already registered.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.constants.UserSession;
import app.network.request.MelvodexHttpUtils;
import app.onboarding2.SignUpFragment;
import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** Email sign-up on ObJoinActivity's SignUpFragment (check_email_exist), then the name step (check_username_exist, sign-up, the picked avatar uploaded). */
@RunWith(RobolectricTestRunner.class)
public class SignUpScreenTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    private static SignUpFragment open(String email, String password) throws Exception {
        UserSession.getInstance().refresh();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObJoinActivity.class);
        intent.putExtra("function", "email_sign_up");
        ObJoinActivity activity = Robolectric.buildActivity(ObJoinActivity.class, intent).setup().get();
        SignUpFragment signUp = (SignUpFragment) activity.currentFragment;
        // The email goes into usernameEditText. Setting it is what starts the existence check, as
        // the last test shows by waiting for the error tip without any click.
        signUp.passwordEditText.setText(password);
        signUp.usernameEditText.setText(email);
        return signUp;
    }

    @Test
    public void newEmailSignsUpThroughTheNameStep() throws Exception {
        SignUpFragment signUp = open("trailhead@mail.example", "pedal-7");
        // Begin starts out disabled and turns on only after the check answers that the email is
        // free.
        PeopleTestSupport.waitFor(() -> signUp.beginButton.isEnabled());
        signUp.beginButton.performClick();

        // Begin only starts the next screen, so the test takes the recorded intent and builds that
        // activity itself.
        Intent next = Shadows.shadowOf(signUp.getActivity()).getNextStartedActivity();
        assertEquals(ObUploadAvatarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("trailhead", next.getStringExtra("username"));
        ObUploadAvatarActivity nameStep = Robolectric.buildActivity(ObUploadAvatarActivity.class, next).setup().get();
        File picked = new File(nameStep.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // 123 bytes here make the stored avatar name end in "<auId>-123.png", as the last poll
            // expects.
            out.write(new byte[123]);
        }
        nameStep.fragment.imageUri = Uri.fromFile(picked);
        nameStep.fragment.submitButton.performClick();
        // Sign-up is complete once the session holds the new email, so the test polls for that
        // before it reads the username.
        PeopleTestSupport.waitFor(() -> "trailhead@mail.example".equals(UserSession.getInstance().getEmail()));
        assertEquals("trailhead", UserSession.getInstance().getUsername());
        // The stub server assigns the id at sign-up. The test reads it from the session because
        // the new id is not known in advance.
        long auId = UserSession.getInstance().getAuId();
        PeopleTestSupport.waitFor(() -> StubServers.data().accounts.get(auId).avatar.endsWith(auId + "-123.png"));
    }

    @Test
    public void takenUserNameShowsTheServersMessage() throws Exception {
        // This email is not registered, so the email check passes. Its local part "rider" matches
        // an existing stub username, so the name step's username check fails.
        SignUpFragment signUp = open("rider@trail.example", "pedal-7");
        PeopleTestSupport.waitFor(() -> signUp.beginButton.isEnabled());
        signUp.beginButton.performClick();
        Intent next = Shadows.shadowOf(signUp.getActivity()).getNextStartedActivity();
        ObUploadAvatarActivity nameStep = Robolectric.buildActivity(ObUploadAvatarActivity.class, next).setup().get();
        // No avatar is picked, so submit goes straight to the username check.
        nameStep.fragment.submitButton.performClick();
        PeopleTestSupport.waitFor(() -> nameStep.fragment.usernameErrorTip.getVisibility() == View.VISIBLE);
        assertEquals("That username is taken.", nameStep.fragment.usernameErrorTip.getText().toString());
        // After the error, submit stays disabled until the name is changed.
        assertTrue(!nameStep.fragment.submitButton.isEnabled());
    }

    /** The check's answer for an email since edited to an invalid one leaves "begin" off. */
    @Test
    public void answerForAnEditedEmailLeavesBeginOff() throws Exception {
        SignUpFragment signUp = open("trailhead@mail.example", "pedal-7");
        // The edit drops the ".example" part, which makes the address invalid. Meanwhile the check
        // for the first email may still be running.
        signUp.usernameEditText.setText("trailhead@mail");
        // The dispatcher of the app's OkHttp client counts running and queued calls. Zero of both
        // means the old check has answered.
        okhttp3.Dispatcher calls = MelvodexHttpUtils.getInstance(signUp.getActivity()).client.dispatcher();
        PeopleTestSupport.waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        // Runs the callbacks the answer posted to the main thread, so begin's final state is set
        // before the assertion reads it.
        ShadowLooper.idleMainLooper();
        assertTrue(!signUp.beginButton.isEnabled());
    }

    @Test
    public void registeredEmailShowsTheServersMessage() throws Exception {
        SignUpFragment signUp = open("rider@mail.example", "pedal-7");
        // No click happens here: typing the email alone produces this error, once
        // check_email_exist answers.
        PeopleTestSupport.waitFor(() -> signUp.errorTipView.getVisibility() == View.VISIBLE);
        assertEquals("That email is already registered.", signUp.errorTipView.getText().toString());
        assertTrue(!signUp.beginButton.isEnabled());
    }
}
