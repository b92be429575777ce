/*
 * Shows one app settings page chosen by the intent's "channel" extra. Every value yields a page,
 * because an unknown or absent value falls back to ViewUtils. The fragment is added only when the
 * frame is empty, so one restored after recreation is kept.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import com.boiseriders.R;

import app.base.BaseActivity;
import app.endless.ThemeUtils;
import app.ui.settings.push.FeedSettingsFragment;
import app.ui.settings.push.SignatureSettingFragment;
import app.ui.settings.push.TimeFormatSettingsFragment;
import app.ui.settings.push.ViewUtils;

/**
 * The app settings screen; the "channel" extra picks the page ("settings" when absent).
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        initToolbar(findViewById(R.id.toolbar));
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            // createFragment never returns null, so the transaction always gets a fragment to add.
            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, createFragment(getIntent().getStringExtra("channel")))
                    .commitAllowingStateLoss();
        }
    }

    public Fragment createFragment(String channel) {
        if ("feed_settings".equals(channel)) {
            return new FeedSettingsFragment();
        }
        if ("time_format".equals(channel)) {
            return new TimeFormatSettingsFragment();
        }
        if ("signature".equals(channel)) {
            return new SignatureSettingFragment();
        }
        // Any other value, null included, ends here.
        return new ViewUtils();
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
