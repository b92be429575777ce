/*
 * Shows per-forum signature settings: a switch for showing signatures and an editable signature
 * text, both stored in the private sig_prefs file. The forum id comes from the fragment arguments,
 * and an unknown forum finishes the activity. With a cached forum status the screen is built at
 * once; otherwise a cancelable progress dialog covers a login-status request, and buildScreen runs
 * on its result or its error. The status's signature type decides which preferences can be edited
 * and whether a note row explains why.
 */
package app.ui.settings.push;

import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity;
import app.core.ForumStatusManager;
import app.core.PrefsHolder;
import app.core.ProgressDialogHelper;
import app.endless.Analytics;
import app.endless.ThemeUtils;
import app.util.ForumManager;

import androidx.appcompat.app.ActionBar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignatureSettingsFragment extends PreferenceFragment {

	public PreferenceScreen screen;
    public int forumId;
    public EditTextPreference signaturePref;
    public Preference signatureSwitch;
    public MelvodexForum forum;
    public BaseActivity activity;
    public ForumStatus forumStatus;
    public ProgressDialogHelper progress;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(getActivity());
        super.onActivityCreated(savedInstanceState);
        PreferenceManager manager = getPreferenceManager();
        // Switching the storage file before any preference exists makes both preferences persist
        // to sig_prefs, the same file buildScreen reads the switch state from.
        manager.setSharedPreferencesName("sig_prefs");
        manager.setSharedPreferencesMode(Context.MODE_PRIVATE);
        activity = (BaseActivity) getActivity();
        // The melvodex_forum_id argument is required; no other source for the forum id exists
        // here.
        forumId = getArguments().getInt("melvodex_forum_id");

        // Lookup failures are swallowed and leave forum null, which the check below handles by
        // finishing the activity.
        try {
			forum = ForumManager.ForumFollowConfig.instance.getForumByIdValue(forumId);
		} catch (Exception e) {
		}
        if (forum == null) {
            activity.finish();
            return;
        }

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            activity.hideNavSpinner();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setSubtitle((CharSequence) null);

            actionBar.setTitle(forum.getName());
        }

        forumStatus = ForumStatusManager.Holder.instance.getCachedStatus(forumId);
        if (forumStatus != null) {
        	buildScreen();
        } else {
            // The helper is created once and reused if this method runs again.
            if (progress == null) {
                progress = new ProgressDialogHelper(activity);
            }
            progress.showCancelable();
            // The request runs on an IO thread, delivers on the main thread and is composed with
            // the activity's lifecycle binding.
            ForumStatusManager.Holder.instance.getLoginForumStatus(activity, forum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.<ForumStatus>bindToLifecycle())
                    .subscribe(new Subscriber<ForumStatus>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Callbacks skip all work once the activity is finishing, since the
                            // screen would no longer be shown.
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (progress != null) {
                                try {
                                    progress.dialog.dismiss();
                                } catch (Exception e2) {
                                }
                            }
                            // On failure the screen is still built; with forumStatus still null,
                            // buildScreen treats the type as 1.
                            buildScreen();
                        }

                        @Override
                        public void onNext(ForumStatus s) {
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (progress != null) {
                                try {
                                    progress.dialog.dismiss();
                                } catch (Exception e2) {
                                }
                            }
                            forumStatus = s;
                            buildScreen();
                        }
                    });
        }
  	}

	/**
	 * Builds a new screen on each call, replacing the previous one; forumStatus may be null here.
	 */
	public final void buildScreen() {
        screen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(screen);

		// Type 0 disables everything with a note, 1 allows editing while the switch is on, and 2
		// allows only the switch with a note; a missing status counts as 1. Any other value
		// matches no branch below, leaving both preferences enabled by default.
		final int type = forumStatus==null? 1: forumStatus.getSigType(activity);
		
		signatureSwitch = new SwitchPreference(activity);
		((SwitchPreference) signatureSwitch).setTitle(R.string.settings_showsignature);
		((SwitchPreference) signatureSwitch).setKey(Analytics.getSwitchKey(forumId));
		((SwitchPreference) signatureSwitch).setDefaultValue(true);
		signatureSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference p, Object o) {
				// The signature stays editable only while the switch is on and the type is 1; for
				// example, turning the switch on under type 2 keeps it disabled.
				signaturePref.setEnabled((Boolean) o && type == 1);
				return true;
			}
		});
		
		signaturePref = new EditTextPreference(activity);
		String settingsKey = Analytics.getSignatureContentKey(forumId);
		String defaultStr = PrefsHolder.getSignatureDefault(activity, forumStatus, forumId, "settings_signature");
		// Writes the computed text under the content key on every build, before the preference is
		// attached, so the editor starts from that text.
		Analytics.getSigPrefs(activity).edit().putString(settingsKey, defaultStr).apply();
		signaturePref.setKey(settingsKey);
		signaturePref.setDefaultValue(defaultStr);
		// The title shows the signature text itself, and the change listener below keeps it in
		// step with edits.
		signaturePref.setTitle(defaultStr);
		signaturePref.setDialogTitle(R.string.customization_tabs);
		signaturePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference p, Object o) {
				signaturePref.setTitle((String) o);
				return true;
			}
		});
		
		screen.addPreference(signatureSwitch);
		screen.addPreference(signaturePref);
        if (type == 0) {
        	signatureSwitch.setEnabled(false);
			signaturePref.setEnabled(false);
        	Preference emptyPref = new Preference(activity);
			emptyPref.setSummary(R.string.settings_signature_disable);
			screen.addPreference(emptyPref);
        } else if (type == 1) {
        	signatureSwitch.setEnabled(true);
    		// Reads the switch's saved state from sig_prefs with the same default of true as the
    		// switch, so a first visit shows the text as editable.
    		signaturePref.setEnabled(activity.getSharedPreferences(
    				"sig_prefs", Context.MODE_PRIVATE).getBoolean(
    				Analytics.getSwitchKey(forumId), true));
		} else if (type == 2) {
			signatureSwitch.setEnabled(true);
			signaturePref.setEnabled(false);
			Preference emptyPref = new Preference(activity);
			emptyPref.setSummary(R.string.settings_signature_not_customizable);
			screen.addPreference(emptyPref);
		}
	}
}
