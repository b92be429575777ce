/*
 * Builds an invitation-message settings screen in code once the host activity exists: an action
 * bar title, then a title category and a content category, each holding one editable text
 * preference. Each preference reads its current text from the default shared preferences, falling
 * back to a string resource, and shows it as the summary. The editors chain a per-field input
 * filter with a 10000-character cap, and change listeners from this package refresh the summary
 * after an edit.
 */
package app.ui.settings.push;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.boiseriders.R;

import app.base.BaseActivity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class InvitationSettingsFragment extends PreferenceFragment {

    /**
     * Set in onActivityCreated and null until then.
     */
    public AppCompatActivity activity;

    public PreferenceScreen screen;
    public PreferenceCategory titleCategory;
    public PreferenceCategory contentCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates; the screen is built later in onActivityCreated, where the activity is
        // available.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseActivity, since any other activity type throws ClassCastException
        // here; a detached fragment yields null and returns early.
        this.activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        ActionBar aBar = activity.getSupportActionBar();
        if (aBar != null) {
            aBar.setTitle(activity.getResources().getString(R.string.social_setting_item_invitation_message));
            aBar.setDisplayHomeAsUpEnabled(true);
        }

        // A fresh screen replaces any earlier one, so repeated calls don't stack duplicate
        // categories.
        screen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(screen);
        titleCategory = null;
        contentCategory = null;

        Preference preference;

        // Both fields were just cleared, so this check and the one below always pass and each call
        // builds both categories.
        if (titleCategory == null) {
            titleCategory = new PreferenceCategory(activity);
            titleCategory.setTitle(activity.getString(R.string.social_setting_customize_invitation_title));
            screen.addPreference(titleCategory);

            preference = new EditTextPreference(activity);
            String titleSummaryText = activity.getString(R.string.auto_invite_when_follow_title);
            // The stored value under key_invite_title wins; the resource string is used only when
            // nothing is stored.
            titleSummaryText = PreferenceManager.getDefaultSharedPreferences(activity).getString(
                    "key_invite_title", titleSummaryText);
            preference.setSummary(titleSummaryText);
            preference.setKey("key_invite_title");
            // The default matches the summary, so an editor opened before anything is saved shows
            // the same text.
            preference.setDefaultValue(titleSummaryText);

            EditText mEditText = ((EditTextPreference) preference).getEditText();
            InputFilter[] titleFilters = new InputFilter[2];
            titleFilters[0] = new TitleInputFilter(this);
            // Filters run in array order: the title filter first, then a cap of 10000 characters.
            titleFilters[1] = new InputFilter.LengthFilter(10000);
            mEditText.setFilters(titleFilters);
            preference.setOnPreferenceChangeListener(new TitleChangeListener(this));

            titleCategory.addPreference(preference);

        }

        if (contentCategory == null) {
            contentCategory = new PreferenceCategory(activity);
            contentCategory.setTitle(activity.getString(R.string.social_setting_customize_invitation_content));
            screen.addPreference(contentCategory);

            preference = new EditTextPreference(activity);
            String contentSummaryText = activity.getString(R.string.auto_invite_when_follow_content_from_profile);
            contentSummaryText = PreferenceManager.getDefaultSharedPreferences(activity).getString(
                    "key_invite_content", contentSummaryText);
            preference.setSummary(contentSummaryText);
            preference.setKey("key_invite_content");
            preference.setDefaultValue(contentSummaryText);

            EditText mEditText = ((EditTextPreference) preference).getEditText();
            InputFilter[] contentFilters = new InputFilter[2];
            contentFilters[0] = new ContentInputFilter(this);
            contentFilters[1] = new InputFilter.LengthFilter(10000);
            mEditText.setFilters(contentFilters);
            preference.setOnPreferenceChangeListener(new ContentChangeListener(this));

            contentCategory.addPreference(preference);
        }
    }
}
