/*
 * Collects a ban for one named user and sends it. onCreate reads the forum's config, shows the
 * first expiry option, and starts in permanent mode with both expiry views hidden. The checkbox,
 * its row and the expiry row are left to listeners that receive this activity. submit reads the
 * trimmed reason, works out the length with banDays and passes a BanUserTask to
 * QuoteSender.banUser. On success it shows a toast, posts an update_member_list message, returns
 * RESULT_OK and closes; on failure it only shows a toast and the screen stays open.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.boiseriders.R;
import com.melvodex.base.config.ForumConfig;

import app.base.BaseActivity2;
import app.feed.query.BanUserTask;
import app.follow.QuoteSender;
import app.profile.adapter.BanCheckChangeListener;
import app.profile.adapter.BanCheckClickListener;
import app.profile.adapter.BanExpiryClickListener;
import app.util.ForumUtils;


/**
 * Bans the user named by the "username" extra (m_ban_user): a reason, and either for good or
 * until the chosen expiry, when the forum allows expiring bans. Only a moderator may ban; the
 * forum's refusal is shown as it comes.
 */
public class BanUserActivity extends BaseActivity2 {

    /** Ban lengths in days, matching expiryOptions. */
    public static final int[] EXPIRY_DAYS = {1, 7, 30, 365};

    /**
     * The same object as this, kept so the anonymous listener can build its toasts.
     */
    public Context context;
    public String userName;
    /**
     * Falls back to a default ForumConfig when no forum status is loaded, so banDays can read it
     * without a null check.
     */
    public ForumConfig banInfo;
    public CheckBox permanentCheckBox;
    /**
     * Starts true to match the checkbox, which onCreate sets to checked.
     */
    public boolean isPermanent = true;
    public View expiryLayout;
    public View expiryRow;
    public TextView expiryText;
    public String[] expiryOptions;
    /**
     * Index into both expiryOptions and EXPIRY_DAYS, starting at 0, so the string array must line
     * up with EXPIRY_DAYS entry for entry.
     */
    public int selectedExpiry;
    public EditText reasonView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_ban_user);
        initToolbar(findViewById(R.id.toolbar));
        userName = getIntent().getStringExtra("username");
        setTitle(getString(R.string.ban) + " " + userName);
        banInfo = forumStatus != null ? forumStatus.getConfig() : new ForumConfig();
        expiryOptions = getResources().getStringArray(R.array.ban_user_expiry_options);
        reasonView = findViewById(R.id.ban_reason);
        permanentCheckBox = findViewById(R.id.ban_permanent);
        expiryLayout = findViewById(R.id.ban_expiry_layout);
        expiryRow = findViewById(R.id.ban_expiry_row);
        expiryText = findViewById(R.id.ban_expiry_text);
        // Shows the first option before any choice is made.
        expiryText.setText(expiryOptions[selectedExpiry]);
        permanentCheckBox.setChecked(true);
        expiryLayout.setVisibility(View.GONE);
        expiryRow.setVisibility(View.GONE);
        permanentCheckBox.setOnCheckedChangeListener(new BanCheckChangeListener(this));
        findViewById(R.id.ban_permanent_row).setOnClickListener(new BanCheckClickListener(this));
        expiryRow.setOnClickListener(new BanExpiryClickListener(this));
        ((Button) findViewById(R.id.ban_submit)).setOnClickListener(v -> submit());
    }

    /** Days the ban lasts; 0 for a permanent ban. */
    public int banDays() {
        // A checked permanent box and a forum without expiring bans both give 0; otherwise, for
        // example, selectedExpiry 1 gives 7 days.
        return isPermanent || !banInfo.isBanExpires() ? 0 : EXPIRY_DAYS[selectedExpiry];
    }

    public void submit() {
        // Nothing is sent and no message is shown when the forum status or the username is
        // missing.
        if (forumStatus == null || userName == null) {
            return;
        }
        String reason = reasonView.getText().toString().trim();
        new QuoteSender(forumStatus, this).banUser(userName, reason, banDays() == 0 ? 1 : banDays(),
                new BanUserTask(forumStatus, this, new BanUserTask.BanUserListener() {
                    @Override
                    public void onSucceed() {
                        Toast.makeText(context, getString(R.string.ban_user_done, userName), Toast.LENGTH_SHORT).show();
                        ForumUtils.postMessage("com.syledor.tapatalkpro.activity|update_member_list");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(String message) {
                        // An empty message from the forum falls back to the generic failure text.
                        Toast.makeText(context, message.isEmpty() ? getString(R.string.ban_user_failed) : message, Toast.LENGTH_LONG).show();
                    }
                }));
    }
}
