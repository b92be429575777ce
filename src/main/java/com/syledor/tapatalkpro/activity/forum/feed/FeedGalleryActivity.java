/*
 * start and open both launch this screen with the forum as a serializable extra. onCreate reads
 * the forum back, titles the screen with the forum's name when there is one, and gives
 * feed_gallery_list a two-column grid.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity;

/** The photo gallery of one forum's feed, opened from its gallery card. */
public class FeedGalleryActivity extends BaseActivity {

    public MelvodexForum forum;
    public RecyclerView recyclerView;

    public static void start(Activity activity, MelvodexForum forum) {
        Intent intent = new Intent(activity, FeedGalleryActivity.class);
        intent.putExtra("melvodex_forum", forum);
        activity.startActivity(intent);
    }

    public static void open(Activity activity, MelvodexForum forum) {
        start(activity, forum);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_gallery_layout);
        // Null when the screen is launched without the extra; the title is then left as it was.
        forum = (MelvodexForum) getIntent().getSerializableExtra("melvodex_forum");
        if (forum != null) {
            setTitle(forum.getName());
        }
        recyclerView = findViewById(R.id.feed_gallery_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }
}
