/*
 * Routes a settings request to one fragment. Callers put a "channel" string, and sometimes extra
 * data, in the intent, and onCreate maps it through createFragment. The activity closes itself
 * when the string is missing or unknown. The fragment is added only on a fresh start, so after
 * recreation the one the fragment manager restored is kept.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity;
import app.endless.ThemeUtils;
import app.ui.settings.push.FeedSettingsFragment;
import app.ui.settings.push.InvitationSettingsFragment;
import app.ui.settings.push.NotificationSettingsFragment;
import app.ui.settings.push.PushSettingsFragment;
import app.ui.settings.push.SignatureSettingsFragment;

/**
 * Hosts one settings fragment, chosen by the "channel" extra the callers put in the intent.
 */
public class AdvanceSettingActivity extends BaseActivity {

    /** Opens the push settings of one forum; PushSettingsFragment reads "tapatalkforum". */
    public static void start(Activity activity, MelvodexForum forum) {
        Intent intent = new Intent(activity, AdvanceSettingActivity.class);
        intent.putExtra("channel", "forum_push_settings");
        intent.putExtra("tapatalkforum", forum);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it affects the views created
        // afterwards.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        initToolbar(findViewById(R.id.toolbar));
        Fragment fragment = createFragment(getIntent().getStringExtra("channel"));
        if (fragment == null) {
            finish();
            return;
        }
        // After a configuration change the framework restores the earlier fragment into the frame.
        // Adding again would stack a second copy, so the fragment created just above is then
        // simply dropped.
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            // Allowing state loss avoids an exception if the activity's state has already been
            // saved when the commit runs.
            getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commitAllowingStateLoss();
        }
    }

    public Fragment createFragment(String channel) {
        if (channel == null) {
            return null;
        }
        switch (channel) {
            case "signature_setting": {
                Fragment fragment = new SignatureSettingsFragment();
                Bundle args = new Bundle();
                // The id is copied from the activity's intent into the fragment's arguments; a
                // missing extra becomes 0.
                args.putInt("melvodex_forum_id", getIntent().getIntExtra("melvodex_forum_id", 0));
                fragment.setArguments(args);
                return fragment;
            }
            // Case strings must match exactly what callers send, spelling included, or the
            // activity finishes without showing anything.
            case "custiomize_invite_message":
                return new InvitationSettingsFragment();
            case "site_feedsettings":
                return new FeedSettingsFragment();
            case "melvodex_push_settings":
                return new NotificationSettingsFragment();
            case "forum_push_settings":
                return new PushSettingsFragment();
            default:
                return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
