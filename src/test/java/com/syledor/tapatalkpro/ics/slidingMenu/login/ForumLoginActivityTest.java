/*
 * Drives the forum login screen through its fragment stack. The top fragment is a
 * JoinForumFragment with username, password and login button, and further screens are pushed onto
 * that stack. Every test opens the screen through open(), which records the forum as saved by the
 * licence check and waits for the form's engine before returning. Outcomes are read from the
 * finishing state and result code, from toasts, and from dialogs found through ShadowDialog. The
 * registration tests change shared state (stub server users and the forum status cache) and undo
 * it so later tests start clean.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.request.UserActionRequest;
import app.forum.ForumTestSupport;
import app.forum.join.JoinForumFragment;
import app.forum.join.SsoRegisterRequest;
import app.profile.adapter.SignInRequest;
import app.signin.PeopleTestSupport;
import app.core.ForumStatusManager;
import start.AppStarter;
import stubserver.StubServers;

/**
 * The forum's login screen: password login, joining the forum and the
 * password reset, against the stand-in forum.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumLoginActivityTest {

    /**
     * Starts the stub servers once per class, so every login request below is answered by them.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Leaves any cached forum status in place.
     */
    private static ForumLoginActivity open() throws Exception {
        return open(false);
    }

    /** readConfig: the status is read from the forum (get_config) as the forum home reads it. */
    private static ForumLoginActivity open(boolean readConfig) throws Exception {
        // the start's licence check has saved this build's forum before any login screen opens
        AppStarter.behindLicenceCheck(ForumTestSupport.FORUM_ID);
        // Dropping the cached status makes the screen read it from the forum; the registration
        // tests open with true.
        if (readConfig) ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumLoginActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        ForumLoginActivity screen = Robolectric.buildActivity(ForumLoginActivity.class, intent).setup().get();
        // The login form must be on top of the stack right after setup; waiting for its engine
        // keeps callers from typing or clicking before it is set.
        JoinForumFragment form = (JoinForumFragment) screen.fragmentStack.peek();
        ForumTestSupport.waitFor(() -> form.engine != null);
        return screen;
    }

    /**
     * Each call opens a fresh screen, so every test submits into its own form.
     */
    private static ForumLoginActivity submit(String user, String password) throws Exception {
        ForumLoginActivity screen = open();
        JoinForumFragment form = (JoinForumFragment) screen.fragmentStack.peek();
        form.usernameEdit.setText(user);
        form.passwordEdit.setText(password);
        form.loginButton.performClick();
        return screen;
    }

    @Test
    public void rightPasswordSignsInAndCloses() throws Exception {
        ForumLoginActivity screen = submit("rider", "ride-on-42");
        ForumTestSupport.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }

    @Test
    public void wrongPasswordShowsTheForumsMessage() throws Exception {
        // The forum's refusal text is shown word for word as a toast, and the screen stays open.
        ForumLoginActivity screen = submit("rider", "guess");
        ForumTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Two-step login: after the password the forum asks for the account's code (login_two_step). */
    @Test
    public void twoStepAccountSignsInWithTheCode() throws Exception {
        ForumLoginActivity screen = submit("switchback", "hairpin-7");
        // The code dialog appears only after the password answer, so the wait checks both its type
        // and that it is showing.
        ForumTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // setPassword fills the whole grid in one call, with the code the stub server accepts for
        // switchback.
        codeField(dialog.getWindow().getDecorView()).setPassword("482913");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ForumTestSupport.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }

    /** Two-step login: OK stays off until the six-digit code is typed in. */
    @Test
    public void typedCodeEnablesTheOkButton() throws Exception {
        submit("switchback", "hairpin-7");
        ForumTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK starts disabled, and typing all six digits must enable it.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        codeField(dialog.getWindow().getDecorView()).setText("482913");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Cancel closes the dialog so no dialog is left showing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /**
     * Searches the dialog's view tree depth-first and returns the first GridPasswordView found, or
     * null if the tree has none.
     */
    private static GridPasswordView codeField(View v) {
        if (v instanceof GridPasswordView) return (GridPasswordView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridPasswordView found = codeField(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The login form's "forgot password" screen asks the forum (forget_password) and shows its answer. */
    @Test
    public void forgottenPasswordIsSentByTheForum() throws Exception {
        ForumLoginActivity screen = open();
        ((JoinForumFragment) screen.fragmentStack.peek()).onOptionsItemSelected(new RoboMenuItem(37378));
        SignInRequest reset = (SignInRequest) screen.fragmentStack.peek();
        // Waits for resetModel before typing and clicking.
        ForumTestSupport.waitFor(() -> reset.resetModel != null);
        reset.usernameEdit.setText("rider");
        reset.resetButton.performClick();
        ForumTestSupport.waitFor(screen::isFinishing);
        // read among the toasts shown: a late answer of an earlier test's screen may toast after it
        assertTrue(ShadowToast.showedToast("A link to reset the password was sent to the email of this account."));
    }

    /** Native registration: the Register item opens the forum's create-account form; the new member is signed in. */
    @Test
    public void registerItemCreatesTheAccountAndSignsIn() throws Exception {
        ForumLoginActivity screen = open(true);
        JoinForumFragment form = (JoinForumFragment) screen.fragmentStack.peek();
        AlertDialog dialog = sendRegisterForm(form, "red-rocks-9");
        try {
            ForumTestSupport.waitFor(screen::isFinishing);
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
            // The stub server's user table shows the account was created with the email typed into
            // the form.
            assertEquals("mesa.mike@mail.example", StubServers.data().userByName("mesamike").email);
            // The form's forumStatus now carries the new member's name, which shows the sign-in
            // that followed registration.
            assertEquals("mesamike", form.forumStatus.getUserName());
        } finally {
            // signed out (logout_user) before the forum forgets the member; the forum stays followed
            ForumTestSupport.first(new UserActionRequest(RuntimeEnvironment.getApplication(), form.forumStatus).logout(false));
            // Removing mesamike from the stub users lets a later run register the same name again;
            // dropping the cache makes the next open read a fresh status.
            StubServers.data().users.values().removeIf(u -> "mesamike".equals(u.username));
            ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        }
    }

    /** A form the check refuses (password too short) opens again with each value in its own field. */
    @Test
    public void refusedRegisterFormKeepsEachValueInItsField() throws Exception {
        ForumLoginActivity screen = open(true);
        JoinForumFragment form = (JoinForumFragment) screen.fragmentStack.peek();
        // The password "red" is short enough to be refused, so the form opens again.
        AlertDialog dialog = sendRegisterForm(form, "red");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog must be a new, showing instance, which proves the form was reopened
        // rather than left as it was.
        assertTrue(again != dialog && again.isShowing());
        assertEquals("mesamike", ((EditText) again.findViewById(R.id.usernameedit)).getText().toString());
        assertEquals("mesa.mike@mail.example", ((EditText) again.findViewById(R.id.emailedit)).getText().toString());
        // Drops the status this test read through get_config, so later tests do not reuse it.
        ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
    }

    /** Joining the forum from its registration form (sign_in with the app account's token). */
    @Test
    public void newMemberJoinsTheForum() throws Exception {
        // The app account is signed in first, since joining uses its token.
        PeopleTestSupport.signInRider(true);
        ForumLoginActivity screen = open();
        SsoRegisterRequest join = SsoRegisterRequest.newInstance(null, ForumTestSupport.FORUM_ID, true);
        // The join fragment is pushed and shown by hand instead of being opened through a menu
        // item.
        screen.fragmentStack.push(join);
        screen.showFragment(join);
        ForumTestSupport.waitFor(() -> join.passwordEdit != null);
        join.usernameEdit.setText("canyonkid");
        join.emailEdit.setText("canyonkid@mail.example");
        join.passwordEdit.setText("dirt-jump");
        // Progress must be hidden before the click, so the VISIBLE check after it proves the click
        // showed it.
        assertEquals(View.GONE, screen.progressView.getVisibility());
        join.registerButton.performClick();
        // the screen shows its progress while the forum registers the member, and hides it on the answer
        assertEquals(View.VISIBLE, screen.progressView.getVisibility());
        // Both conditions are awaited: login alone could pass while progress is still shown.
        ForumTestSupport.waitFor(() -> join.forumStatus.isLogin() && screen.progressView.getVisibility() == View.GONE);
        assertEquals("canyonkid", join.forumStatus.melvodexForum.getUserName());
    }

    /** The Register item's create-account form filled in for mesamike with the given password, and sent. */
    private static AlertDialog sendRegisterForm(JoinForumFragment form, String password) {
        // Menu item 37377 opens the create-account dialog, read as the latest dialog.
        form.onOptionsItemSelected(new RoboMenuItem(37377));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.usernameedit)).setText("mesamike");
        ((EditText) dialog.findViewById(R.id.emailedit)).setText("mesa.mike@mail.example");
        ((EditText) dialog.findViewById(R.id.passwordedit)).setText(password);
        // Returns the dialog that was sent, so a caller can compare it with any dialog that opens
        // afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }
}
