/*
 * Drives ObInterestActivity's onboarding pages against StubServers: the category page filled from
 * the server, the forum page reached with Next, and the sign-up and social sign-in on the last
 * page. lastPage is the shared setup. It refreshes UserSession, opens the pages with the
 * type_for_end_ob source, picks the first category, moves to the forum page, follows one forum and
 * presses Next again to reach the login page. The sign-up test then builds ObJoinActivity and
 * ObUploadAvatarActivity from the intents each one started, and followed checks the StubServers
 * account data for the stored forum. All waits use PeopleTestSupport.waitFor, because the pages
 * load asynchronously.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.boiseriders.R;

import com.syledor.tapatalkpro.bean.InterestTagBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.onboarding.interest.InterestFragment;
import app.onboarding2.SignUpFragment;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** The interest pages list the server's categories (onboarding/categories) and send the picked forums (onboarding/subscribe). */
@RunWith(RobolectricTestRunner.class)
public class ObInterestActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void categoriesFromTheServerAreOffered() throws Exception {
        // onboarding runs before any app sign-in (UserSession may hold an earlier test's account)
        app.constants.UserSession.getInstance().refresh();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObInterestActivity.class);
        // type_for_feed opens the pages without the end-of-onboarding login page.
        intent.putExtra("key_data_from", "type_for_feed");
        ObInterestActivity activity = Robolectric.buildActivity(ObInterestActivity.class, intent).setup().get();

        // interestTags stays null until the categories answer arrives, so a null value means
        // "still loading".
        PeopleTestSupport.waitFor(() -> activity.categoryFragment.interestTags != null);
        // The server answers with two categories, and the first one's first tag is "Outdoors".
        assertEquals(2, activity.categoryFragment.interestTags.size());
        assertEquals("Outdoors", activity.categoryFragment.interestTags.get(0).getFirstTag());
        boolean listed = false;
        for (Object item : activity.categoryFragment.adapter.getItems()) {
            // The |= keeps listed true once any adapter item is an InterestTagBean.
            listed |= item instanceof InterestTagBean;
        }
        assertTrue(listed);
    }

    /** A forum followed on the interest pages goes to the account signed up from the last page (onboarding/subscribe). */
    @Test
    public void followedForumIsSentToTheNewAccount() throws Exception {
        ObInterestActivity activity = lastPage();
        // The register layout starts ObJoinActivity, whose intent is taken from the shadow
        // activity on the next line.
        activity.loginFragment.registerLayout.performClick();

        // the last page's sign-up: email and password, then the name step creates the account
        ObJoinActivity join = Robolectric.buildActivity(ObJoinActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        // The cast assumes that sign-up is the first fragment ObJoinActivity shows.
        SignUpFragment signUp = (SignUpFragment) join.currentFragment;
        signUp.passwordEditText.setText("pedal-7");
        // The email goes into the field named usernameEditText.
        signUp.usernameEditText.setText("picker@mail.example");
        // Clicks only after the form has enabled its begin button.
        PeopleTestSupport.waitFor(() -> signUp.beginButton.isEnabled());
        signUp.beginButton.performClick();
        // The name step is built from the intent ObJoinActivity started, and its submit button
        // creates the account.
        ObUploadAvatarActivity nameStep = Robolectric.buildActivity(ObUploadAvatarActivity.class, Shadows.shadowOf(join).getNextStartedActivity()).setup().get();
        nameStep.fragment.submitButton.performClick();

        // Passes once the new account's stored forum order contains fid 1704.
        PeopleTestSupport.waitFor(() -> followed("picker@mail.example", 1704L));
    }

    /**
     * Social sign-in on the last interest page: Google's sign-in (under the app's spinner), cancelled, ends in the app's notice;
     * Facebook's screen answering with a registered email ends in the app account service's refusal, the spinner gone.
     */
    @Test
    public void googleSignInOnTheLastPageEndsInTheAppsNotice() throws Exception {
        ObInterestActivity activity = lastPage();
        // Confirms that lastPage left the pager on the login fragment's page.
        assertEquals(activity.pages.indexOf(activity.loginFragment), activity.viewPager.getCurrentItem());

        activity.loginFragment.googleLayout.performClick();
        ShadowActivity.IntentForResult google = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // The latest dialog after the Google click is the spinner, and the same dialog object is
        // checked again after the Facebook answer.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        Shadows.shadowOf(activity).receiveResult(google.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        activity.loginFragment.facebookLayout.performClick();
        ShadowActivity.IntentForResult facebook = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Intent answer = new Intent().putExtra("email", "rider@mail.example").putExtra("token", "facebook-token");
        // The Facebook answer carries an email and a token, so the app goes on to its own account
        // service.
        Shadows.shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_OK, answer);
        assertTrue(spinner.isShowing());
        // Waits for the account service's refusal toast; the spinner must be gone once it shows.
        PeopleTestSupport.waitFor(() -> "The username, email or password is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(spinner.isShowing());
    }

    /** Opens the interest pages after sign-up's end, picks a category and follows a forum: the last (login) page. */
    static ObInterestActivity lastPage() throws Exception {
        // Clears any account left by an earlier test, since onboarding runs before any app
        // sign-in.
        app.constants.UserSession.getInstance().refresh();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObInterestActivity.class);
        intent.putExtra("key_data_from", "type_for_end_ob");
        ObInterestActivity activity = Robolectric.buildActivity(ObInterestActivity.class, intent).setup().get();
        PeopleTestSupport.waitFor(() -> activity.categoryFragment.interestTags != null);
        // The category is added to the selection directly rather than by clicking its row.
        activity.selectedCategories.add(activity.categoryFragment.interestTags.get(0));
        activity.bottomView.nextButton.performClick();
        // Waits for at least two items, because the forum group is read at index 1.
        PeopleTestSupport.waitFor(() -> activity.forumFragment.adapter.getItems().size() > 1);
        InterestFragment.ForumGroup group = (InterestFragment.ForumGroup) activity.forumFragment.adapter.getItems().get(1);
        // Clears the forum selection so that the follow click below leaves exactly one forum
        // selected.
        activity.selectedForums.clear();
        // Calls the adapter's click listener directly, with the follow-button click name and the
        // group's first forum at position 0.
        activity.forumFragment.adapter.clickListener.onItemClick(OnboardingClickName.Interest_Follow_Btn_Click, group.forums.get(0), 0);
        activity.bottomView.nextButton.performClick();
        return activity;
    }

    /**
     * Only the first account with the email decides the result: true if its forumOrder holds the
     * fid, and false if no account has that email.
     */
    static boolean followed(String email, long fid) {
        for (stubserver.ForumData.AppAccount a : StubServers.data().accounts.values()) {
            if (email.equals(a.email)) return a.forumOrder.contains(fid);
        }
        return false;
    }

    /** After a rotation: the recreated interest pages still list the categories, and Next their forums. */
    @Test
    public void rotatedInterestPagesStillListTheForums() throws Exception {
        app.constants.UserSession.getInstance().refresh();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObInterestActivity.class);
        intent.putExtra("key_data_from", "type_for_feed");
        // recreate() rebuilds the activity as a configuration change would, and get() returns the
        // new instance, so the waits run against the recreated pages.
        ObInterestActivity activity = Robolectric.buildActivity(ObInterestActivity.class, intent).setup().recreate().get();
        PeopleTestSupport.waitFor(() -> activity.categoryFragment.interestTags != null);
        activity.selectedCategories.add(activity.categoryFragment.interestTags.get(0));
        activity.bottomView.nextButton.performClick();
        // The test passes once the recreated pages fill the forum list after Next.
        PeopleTestSupport.waitFor(() -> activity.forumFragment.adapter.getItems().size() > 1);
    }
}
