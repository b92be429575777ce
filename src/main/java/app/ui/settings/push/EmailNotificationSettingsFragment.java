/*
 * Builds in code a preference screen of four email notification checkboxes and reports each change
 * to the server. onActivityCreated applies the theme, sets up the action bar, creates one category
 * for the checkboxes and registers this fragment as their change listener. onPreferenceChange maps
 * the changed key to a setting type and sends a request carrying 1 or 0.
 */
package app.ui.settings.push;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.boiseriders.R;

import app.endless.ThemeUtils;
import app.util.ForumUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

@Deprecated
public class EmailNotificationSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    public AppCompatActivity activity;
    public PreferenceScreen preferenceScreen;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        ThemeUtils.applyActivityTheme(getActivity());

        super.onActivityCreated(savedInstanceState);


        // The host must be an AppCompatActivity that has a support action bar, because the cast
        // and the calls below are not guarded.
        activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(activity.getResources().getString(R.string.email_notification_setting));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Every preference is added to this screen before setPreferenceScreen at the end of the
        // method attaches it.
        preferenceScreen = this.getPreferenceManager().createPreferenceScreen(activity);

        PreferenceCategory newAlertCat = new PreferenceCategory(activity);
        newAlertCat.setTitle(activity.getString(R.string.settings_melvodex_notifications).toUpperCase());
        preferenceScreen.addPreference(newAlertCat);

        CheckBoxPreference emailPre = new CheckBoxPreference(activity);
        // These keys name the stored checked states and are also what onPreferenceChange matches
        // on, so each must stay identical in both places, spelling included.
        emailPre.setKey("emailnotifications_emailnews");
        emailPre.setTitle(activity.getString(R.string.email_notification_setting_announcements_newsletters_title));
        emailPre.setSummary(activity.getString(R.string.email_notification_setting_announcements_newsletters_message));
        // A default of true means each box starts checked until the user changes it.
        emailPre.setDefaultValue(true);
        emailPre.setOnPreferenceChangeListener(this);
        newAlertCat.addPreference(emailPre);

        CheckBoxPreference inbuildPre = new CheckBoxPreference(activity);
        inbuildPre.setKey("emailnotifications_emialfeed");
        inbuildPre.setTitle(activity.getString(R.string.email_notification_setting_feed_updates_title));
        inbuildPre.setSummary(activity.getString(R.string.email_notification_setting_feed_updates_message));
        inbuildPre.setDefaultValue(true);
        inbuildPre.setOnPreferenceChangeListener(this);
        newAlertCat.addPreference(inbuildPre);

        CheckBoxPreference popupgcmPre = new CheckBoxPreference(activity);
        popupgcmPre.setKey("emailnotifications_emailrecommend");
        popupgcmPre.setTitle(activity.getString(R.string.email_notification_setting_personalized_forum_recommendations_title));
        popupgcmPre.setSummary(activity.getString(R.string.email_notification_setting_personalized_forum_recommendations_message));
        popupgcmPre.setDefaultValue(true);
        popupgcmPre.setOnPreferenceChangeListener(this);
        newAlertCat.addPreference(popupgcmPre);

        CheckBoxPreference sound = new CheckBoxPreference(activity);
        sound.setKey("emailnotifications_emailnotification");
        sound.setTitle(activity.getString(R.string.email_notification_setting_member_notifications_title));
        sound.setSummary(activity.getString(R.string.email_notification_setting_member_notifications_message));
        sound.setDefaultValue(true);
        sound.setOnPreferenceChangeListener(this);
        newAlertCat.addPreference(sound);

        setPreferenceScreen(preferenceScreen);
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        // A CheckBoxPreference supplies a Boolean, and it is turned into status 1 for checked and
        // 0 for unchecked.
        boolean isNotify = (Boolean) newValue;
        int status = isNotify? 1 : 0;
        String type;
        if("emailnotifications_emailnews".equals(key)) {
            type = "EmailNews";
        } else if("emailnotifications_emialfeed".equals(key)) {
            type = "EmailFeed";
        } else if("emailnotifications_emailrecommend".equals(key)) {
            type = "EmailRecommend";
        } else {
            // Any unmatched key falls through to "EmailNotification", which is the type used for
            // the fourth checkbox, "emailnotifications_emailnotification".
            type = "EmailNotification";
        }
        // For example, unchecking the feed box builds a URL with type "EmailFeed" and status 0.
        // The request gets a null callback and the method returns true, so the checkbox keeps its
        // new value whatever the request's outcome.
        String url = ForumUtils.buildAddSettingUrl(activity, type, status);
        ForumUtils.sendAjaxRequest(activity, url, null);
        return true;
    }
}
