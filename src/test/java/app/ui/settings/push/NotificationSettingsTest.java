/*
 * Robolectric tests that open the advanced settings activity as a signed-in rider, flip
 * notification preferences and check where the change lands: the stub backend, a preference
 * summary or a system notification channel. `open()` builds a fresh activity for each test, and
 * `toggleOff` flips a checkbox the way a user's tap would. Backend checks read the stored value
 * back through `serverSetting` and poll until the key exists before comparing it.
 */
package app.ui.settings.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.boiseriders.R;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.forum.ForumTestSupport;
import app.network.request.ApiResponse;
import app.notification.PushNotifier;
import app.network.request.JsonObjectCallback;
import app.signin.PeopleTestSupport;
import app.util.ForumUtils;

import okhttp3.Call;

import stubserver.StubServers;

/**
 * Push settings (auto-follow switch of the app's notification settings) and email notification
 * settings: a toggle is kept on the device and stored on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @BeforeClass
    public static void up() throws Exception {
        // Started once for the whole class, before any test opens the activity or reads backend
        // settings.
        StubServers.start();
    }

    /**
     * Signs in first, then drives the activity through `setup()` (create, start, resume) so its
     * settings fragment is attached when returned.
     */
    private static AdvanceSettingActivity open() {
        PeopleTestSupport.signInRider(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvanceSettingActivity.class)
                .putExtra("channel", "melvodex_push_settings");
        return Robolectric.buildActivity(AdvanceSettingActivity.class, intent).setup().get();
    }

    private static void toggleOff(PreferenceFragment fragment, String key) {
        CheckBoxPreference pref = (CheckBoxPreference) fragment.findPreference(key);
        // Calls the change listener directly; the box is unchecked only if the listener accepts
        // the new value, as with a real preference change.
        if (pref.getOnPreferenceChangeListener().onPreferenceChange(pref, false)) pref.setChecked(false);
    }

    /** The account's settings as the backend keeps them. */
    private static String serverSetting(String name) {
        // One-element array because the anonymous callback can only capture effectively final
        // locals.
        final String[] out = new String[1];
        String url = ForumUtils.buildApiUrl(RuntimeEnvironment.getApplication(),
                "https://api.forumhub.example/api/user/byo_push_settings/get");
        new GetBuilder().url(url).build().syncExecute(OkHttpUtils.getInstance(), new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed request fails the test instead of returning null.
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(Object response) {
                JSONObject data = ApiResponse.parse(response).data;
                // Falls back to null when the key is absent, which the callers' `waitFor` loops
                // treat as not stored yet.
                out[0] = data.optString(name, null);
            }
        });
        return out[0];
    }

    @Test
    public void autoFollowSwitchReachesTheBackend() throws Exception {
        AdvanceSettingActivity activity = open();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        toggleOff(fragment, "AF_TOPIC");
        assertFalse(((CheckBoxPreference) fragment.findPreference("AF_TOPIC")).isChecked());
        // Polls until the backend has the key, then reads it again and expects "0" for off.
        ForumTestSupport.waitFor(() -> serverSetting("AF_TOPIC") != null);
        assertEquals("0", serverSetting("AF_TOPIC"));
    }

    /** Silent mode: after a new start, a new start time is shown with the end time saved before. */
    @Test
    public void newSilentStartKeepsTheSavedEndTime() {
        // Seeds a saved end time so the test can check it survives a new start time.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("silent_end", "06:30").apply();
        // These static fields outlive a single test in the same JVM, so they are cleared to keep
        // earlier tests from supplying the times.
        NotificationSettingsFragment.silentStartTime = NotificationSettingsFragment.silentEndTime = NotificationSettingsFragment.silentTimeScope = null;
        NotificationSettingsFragment fragment = (NotificationSettingsFragment) open().getFragmentManager().findFragmentById(R.id.content_frame);
        fragment.silentStartPref.performClick(fragment.getPreferenceScreen());
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picks 22:00 and confirms, so the summary should join the new start with the saved end:
        // "22:00 ~ 06:30".
        picker.updateTime(22, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("22:00 ~ 06:30", fragment.silentModePref.getSummary().toString());
    }

    /** Reset after the user blocked quote pushes in the system settings: the switch is on, quotes come at default importance. */
    @Test
    public void resetUnblocksAChannelTheUserBlocked() {
        NotificationSettingsFragment fragment = (NotificationSettingsFragment) open().getFragmentManager().findFragmentById(R.id.content_frame);
        NotificationManager manager = fragment.notificationManager;
        // Blocks quote notifications as a user would in the system settings.
        manager.getNotificationChannel("quote").setImportance(NotificationManager.IMPORTANCE_NONE);
        for (int i = 0; i < fragment.alertCategory.getPreferenceCount(); i++) {
            // Clicks each preference in the alert category whose title equals this string
            // resource.
            if (fragment.getString(R.string.account_settings_vibrate_when_label).equals(fragment.alertCategory.getPreference(i).getTitle())) {
                fragment.alertCategory.getPreference(i).performClick(fragment.getPreferenceScreen());
            }
        }
        // Reopens the screen so the switch state is read after the reset.
        fragment = (NotificationSettingsFragment) open().getFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(fragment.quotePref.isChecked());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("melvodex_silentmode_2", false).apply();
        PushNotifier.notify(fragment.activity, new Intent().putExtra("type", "quote").putExtra("pid", "1002").putExtra("title", "Trail report"));
        // Uses the channel the first posted notification actually went to, whatever id `notify`
        // chose, and expects default importance there.
        String channel = shadowOf(manager).getAllNotifications().get(0).getChannelId();
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel(channel).getImportance());
    }

    @Test
    public void emailSettingReachesTheBackend() throws Exception {
        AdvanceSettingActivity activity = open();
        EmailNotificationSettingsFragment fragment = new EmailNotificationSettingsFragment();
        // `commitNow` attaches the fragment at once, so `findPreference` works on the next line.
        activity.getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        toggleOff(fragment, "emailnotifications_emailnews");
        // The backend stores this toggle under "EmailNews", not under the preference key.
        ForumTestSupport.waitFor(() -> serverSetting("EmailNews") != null);
        assertEquals("0", serverSetting("EmailNews"));
    }
}
