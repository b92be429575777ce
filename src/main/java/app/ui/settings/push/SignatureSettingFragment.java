/*
 * Builds a signature settings screen in code. It holds a main switch and, under a Forums category,
 * one entry per favourite forum, and each entry opens AdvanceSettingActivity for that forum with
 * channel signature_setting. Values live in the private sig_prefs file, and the stored switch
 * value also enables or disables the whole forum category. onActivityCreated must name the
 * preference file and create the screen and category before initializePreferences fills them.
 */
package app.ui.settings.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.boiseriders.R;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.melvodex.base.model.MelvodexForum;

import app.util.ForumManager;
import app.util.ForumUtils;
import app.base.BaseActivity;
import app.endless.Analytics;
import app.endless.ThemeUtils;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

public class SignatureSettingFragment extends PreferenceFragment {
    public BaseActivity activity;
    public PreferenceScreen preferenceScreen;
    public PreferenceCategory forumCategory;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(getActivity());
        super.onActivityCreated(savedInstanceState);
        PreferenceManager preferenceManager = getPreferenceManager();
        // Must come before any preference is created or read through this manager, so main_switch
        // is saved to sig_prefs and not to the default file.
        preferenceManager.setSharedPreferencesName("sig_prefs");
        preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
        // Assumes the host is a BaseActivity; any other host throws ClassCastException here.
        activity = (BaseActivity) getActivity();

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            activity.hideNavSpinner();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setSubtitle((CharSequence) null);
            actionBar.setTitle(R.string.settings_signature);
        }
        preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(preferenceScreen);

        forumCategory = new PreferenceCategory(activity);
        forumCategory.setTitle(R.string.forums);

        initializePreferences();
    }

    private void initializePreferences() {
        // Main switch
        SwitchPreference switchPreference = new SwitchPreference(activity);
        switchPreference.setTitle(R.string.settings_signature);
        switchPreference.setKey("main_switch");
        // Read through Analytics.getSigPrefs with true as the default, so on first use the switch
        // is on and the category is enabled.
        boolean enabled = Analytics.getSigPrefs(activity).getBoolean("main_switch", true);
        // setDefaultValue applies only while nothing is stored under main_switch; once a value is
        // stored, that value is shown instead.
        switchPreference.setDefaultValue(enabled);
        forumCategory.setEnabled(enabled);
        switchPreference.setOnPreferenceChangeListener(new PreferenceToggleListener(this));
        preferenceScreen.addPreference(switchPreference);

        // Forums
        preferenceScreen.addPreference(forumCategory);

        ArrayList<MelvodexForum> forums = ForumManager.Holder.INSTANCE.getFavoriteForums(activity);
        if (!ForumUtils.isCollectionEmpty(forums)) {
            for (MelvodexForum f : forums) {
                Preference preference = new Preference(activity);
                preference.setTitle(f.getName());
                Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                // Each entry carries its forum id and the channel extra signature_setting into
                // AdvanceSettingActivity.
                intent.putExtra("melvodex_forum_id", f.getId());
                intent.putExtra("channel", "signature_setting");
                preference.setIntent(intent);
                forumCategory.addPreference(preference);
            }
        }
    }
}
