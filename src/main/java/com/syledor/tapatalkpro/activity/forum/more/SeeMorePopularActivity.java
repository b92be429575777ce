/*
 * Two launchers fill the intent: open sends only type 2, while start adds the forum, its type and
 * a CMS url. onCreate copies these into the arguments of a new SeeMoreListFragment under that
 * fragment's own keys (melvodex_forum_id, type and cmsurl) and places it in content_frame. Without
 * a forum, the title falls back to the generic popular title.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity;
import app.home.more.SeeMoreListFragment;

/**
 * "See more" of the popular cards: trending everywhere (from the home feed, type 2), or a forum's
 * trending topics (type 0) or blogs (type 1), listed by SeeMoreListFragment.
 */
public class SeeMorePopularActivity extends BaseActivity {

    public MelvodexForum forum;
    public int type;
    public String cmsUrl;
    public SeeMoreListFragment listFragment;

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, SeeMorePopularActivity.class);
        intent.putExtra("type", 2);
        activity.startActivity(intent);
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
        setContentView(R.layout.activity_forum_container);
        initToolbar(findViewById(R.id.toolbar));
        forum = (MelvodexForum) getIntent().getSerializableExtra("melvodex_forum");
        // 0 when the extra is missing, which means the forum's trending topics.
        type = getIntent().getIntExtra("type", 0);
        cmsUrl = getIntent().getStringExtra("cms_url");
        setTitle(forum != null ? forum.getName() : getString(R.string.see_more_popular_title));
        Bundle args = new Bundle();
        // The forum id is passed only when there is a forum, so a type 2 list carries none.
        if (forum != null) args.putInt("melvodex_forum_id", forum.getId().intValue());
        args.putInt("type", type);
        args.putString("cmsurl", cmsUrl);
        listFragment = new SeeMoreListFragment();
        listFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, listFragment).commitAllowingStateLoss();
    }
}
