package com.syledor.tapatalkpro.activity.forum.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity;

/**
 * "See more" of the popular cards: popular forums (from the home feed), or a forum's popular
 * topics (type 0) or blogs (type 1).
 */
public class SeeMorePopularActivity extends BaseActivity {

    public MelvodexForum forum;
    public int type;
    public String cmsUrl;
    public RecyclerView recyclerView;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, SeeMorePopularActivity.class));
    }

    public static void start(Activity activity, MelvodexForum forum, int type, String cmsUrl) {
        Intent intent = new Intent(activity, SeeMorePopularActivity.class);
        intent.putExtra("melvodex_forum", forum);
        intent.putExtra("type", type);
        intent.putExtra("cms_url", cmsUrl);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_more_popular_layout);
        forum = (MelvodexForum) getIntent().getSerializableExtra("melvodex_forum");
        type = getIntent().getIntExtra("type", 0);
        cmsUrl = getIntent().getStringExtra("cms_url");
        setTitle(forum != null ? forum.getName() : getString(R.string.see_more_popular_title));
        recyclerView = findViewById(R.id.see_more_popular_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
