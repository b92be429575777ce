package com.syledor.tapatalkpro.directory.tapatalklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.constants.UserSession;
import app.onboarding2.SignUpFragment;
import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** Job 8: email sign-up on ObJoinActivity's SignUpFragment (check_email_exist), then the name step (check_username_exist, sign-up). */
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
        signUp.passwordEditText.setText(password);
        signUp.usernameEditText.setText(email);
        return signUp;
    }

    @Test
    public void newEmailSignsUpThroughTheNameStep() throws Exception {
        SignUpFragment signUp = open("trailhead@mail.example", "pedal-7");
        PeopleTestSupport.waitFor(() -> signUp.beginButton.isEnabled());
        signUp.beginButton.performClick();

        Intent next = Shadows.shadowOf(signUp.getActivity()).getNextStartedActivity();
        assertEquals(ObUploadAvatarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("trailhead", next.getStringExtra("username"));
        ObUploadAvatarActivity nameStep = Robolectric.buildActivity(ObUploadAvatarActivity.class, next).setup().get();
        nameStep.fragment.submitButton.performClick();
        PeopleTestSupport.waitFor(() -> "trailhead@mail.example".equals(UserSession.getInstance().getEmail()));
        assertEquals("trailhead", UserSession.getInstance().getUsername());
    }

    @Test
    public void registeredEmailShowsTheServersMessage() throws Exception {
        SignUpFragment signUp = open("rider@mail.example", "pedal-7");
        PeopleTestSupport.waitFor(() -> signUp.errorTipView.getVisibility() == View.VISIBLE);
        assertEquals("That email is already registered.", signUp.errorTipView.getText().toString());
        assertTrue(!signUp.beginButton.isEnabled());
    }
}
