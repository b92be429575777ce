package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.bean.PrivateMessage;

import app.base.BaseActivity2;
import app.pm.ui.PrivateMessageFragment;
import app.util.ForumUtils;

/**
 * Hosts PrivateMessageFragment for one message of a forum.
 */
public class PMContentActivity extends BaseActivity2 {

    public static void start(Activity activity, PrivateMessage message, int forumId, MelvodexForum forum) {
        Intent intent = new Intent(activity, PMContentActivity.class);
        intent.putExtra("pm", message);
        intent.putExtra("melvodex_forum_id", forum != null ? forum.getId() : forumId);
        if (forum != null) intent.putExtra("tapatalkforum", forum);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, PrivateMessage message, String forumId, boolean fromInbox) {
        Intent intent = new Intent(activity, PMContentActivity.class);
        intent.putExtra("pm", message);
        intent.putExtra("melvodex_forum_id", ForumUtils.parseForumId(forumId));
        intent.putExtra("page_type", fromInbox ? "inbox" : "");
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_content_activity);
        initToolbar(findViewById(R.id.toolbar));
        if (savedInstanceState == null) {
            PrivateMessage message = (PrivateMessage) getIntent().getSerializableExtra("pm");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.pm_fragment_container, PrivateMessageFragment.newInstance(message, forum,
                            getIntent().getStringExtra("page_type")))
                    .commit();
        }
    }
}
