/*
 * Drives settings screens under Robolectric and checks that a tap or a dialog edit reaches the
 * stored value that the app's helper methods read back. open builds an activity from an intent
 * carrying a channel and the test forum's id, then returns the PreferenceFragment in its content
 * frame; tap clicks one preference by key. Preferences persist between screens within a test,
 * which is why the signature can be checked on a second opening of the page.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.chat.AutoFollowSettingactivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.endless.Analytics;
import app.forum.ForumTestSupport;
import app.preferences.KinStatsHelper;
import app.search.SearchTestSupport;
import app.util.ForumManager;

/** App settings, the signature per forum and auto-follow, as their screens store them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class SettingsScreensTest {

    /**
     * setup() runs create, start and resume, so the fragment is attached before it is looked up;
     * if the content frame holds no fragment the result is null, and a fragment of another type
     * gives a ClassCastException.
     */
    public static PreferenceFragment open(Class<? extends Activity> screen, String channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("channel", channel).putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * performClick with the fragment's own screen follows the same path as a user tap, so a
     * TwoStatePreference flips and persists; a key that is not on the page gives a
     * NullPointerException.
     */
    static void tap(PreferenceFragment page, String key) {
        page.findPreference(key).performClick(page.getPreferenceScreen());
    }

    @Test
    public void twentyFourHourTimeIsChosen() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceFragment page = open(SettingsActivity.class, "time_format");
        // The starting value is read rather than assumed, so the test holds under either default;
        // one tap must flip both the stored setting and the checkbox.
        boolean before = KinStatsHelper.is24HourFormat(context);
        tap(page, "prefernece.timeformat");
        assertEquals(!before, KinStatsHelper.is24HourFormat(context));
        assertEquals(!before, ((TwoStatePreference) page.findPreference("prefernece.timeformat")).isChecked());
    }

    @Test
    public void forumSignatureIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        ForumStatus status = SearchTestSupport.guest();
        // The test forum goes into both caches before the page opens; both entries are removed at
        // the end.
        ForumManager.getInstance().putForum(status.melvodexForum, false);
        PreferenceFragment page = open(AdvanceSettingActivity.class, "signature_setting");
        EditTextPreference signature = (EditTextPreference) page.findPreference(Analytics.getSignatureContentKey(ForumTestSupport.FORUM_ID));
        signature.performClick(page.getPreferenceScreen());
        // the edit dialog's title
        assertEquals("Customize", String.valueOf(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) signature.getDialog()).getTitle()));
        signature.getEditText().setText("Ride safe");
        ((android.app.AlertDialog) signature.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main thread before the stored signature is
        // read back.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("Ride safe", Analytics.getSignature(context, 1704));

        // Opening the page again shows the stored signature, not the default one.
        page = open(AdvanceSettingActivity.class, "signature_setting");
        assertEquals("Ride safe", page.findPreference(Analytics.getSignatureContentKey(1704)).getTitle().toString());
        assertEquals("Ride safe", Analytics.getSignature(context, 1704));
        // ForumManager's cache is keyed by the id as a string, while the status cache takes the
        // int FORUM_ID; both are cleared so later tests in the run do not find this forum.
        ForumManager.getInstance().forumCache.remove("1704");
        app.core.ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
    }

    @Test
    public void autoFollowOnReplyIsTurnedOff() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceFragment page = open(AutoFollowSettingactivity.class, null);
        // Post auto-follow starts enabled, and one tap on its preference turns it off.
        assertTrue(NetworkChecker.isPostAutoFollowEnabled(context));
        tap(page, NetworkChecker.KEY_AUTOFOLLOW_POST);
        assertFalse(NetworkChecker.isPostAutoFollowEnabled(context));
    }
}
