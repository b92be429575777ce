/*
 * Hosts a FollowListFragment for a forum profile's followers or following list, launched for
 * result with request code 100. Each starter picks its target by fromUserProfile: true opens this
 * activity, false opens FollowListActivity with the same extras. onCreate passes the launch extras
 * unchanged as the fragment's arguments. Activity results are forwarded to the fragment, and
 * pressing back returns the fragment's result intent to the caller.
 */
package com.syledor.tapatalkpro.directory.follow;

import android.app.Activity;
import android.content.Intent;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;

import app.endless.ThemeUtils;
import app.follow.list.FollowListFragment;
import app.base.BaseActivity2;

import androidx.appcompat.app.ActionBar;

import androidx.fragment.app.FragmentTransaction;

public class ForumFollowListActivity extends BaseActivity2 {

    /**
     * Created in onCreate; the handlers below skip the fragment while this is still null.
     */
    public FollowListFragment listFragment;

    public static void startForumFollowers(Activity activity, MelvodexForum melvodexForum, int uid, int itemCount, boolean fromUserProfile) {
        // Both hosts build their fragment the same way from these extras, so either target
        // receives the same list type, forum id, uid and count.
        Intent intent = new Intent(activity, fromUserProfile ? ForumFollowListActivity.class : FollowListActivity.class);
        intent.putExtra("follow_list_type", FollowListType.FORUM_PROFILE_FOLLOWERS);
        // melvodexForum must be non-null; its id is passed rather than the whole object.
        intent.putExtra("melvodex_forum_id", melvodexForum.getId());
        // The uid is stored under follow_list_uid, not the follow_list_auid key that the
        // account-profile starters in FollowListActivity use.
        intent.putExtra("follow_list_uid", uid);
        intent.putExtra("follow_list_item_count", itemCount);
        activity.startActivityForResult(intent, 100);
    }

    public static void startForumFollowing(Activity activity, MelvodexForum melvodexForum, int uid, int itemCount, boolean fromUserProfile) {
        Intent intent = new Intent(activity, fromUserProfile ? ForumFollowListActivity.class : FollowListActivity.class);
        intent.putExtra("follow_list_type", FollowListType.FORUM_PROFILE_FOLLOWING);
        intent.putExtra("melvodex_forum_id", melvodexForum.getId());
        intent.putExtra("follow_list_uid", uid);
        intent.putExtra("follow_list_item_count", itemCount);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listFragment != null) {
            // The fragment sees the result before the base activity handles it.
            listFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (listFragment != null) {
            // The result is set before super finishes the activity so it reaches the caller that
            // used request code 100.
            setResult(Activity.RESULT_OK, listFragment.getResultIntent());
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and before any view is inflated.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        listFragment = new FollowListFragment();
        // Extras include "melvodex_forum_id" and "follow_list_uid" for the forum list types.
        listFragment.setArguments(getIntent().getExtras());
        FragmentTransaction backStack = getSupportFragmentManager().beginTransaction();

        // op 1 adds the fragment when the container is still empty
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            // The fragment's identity hash code, as a string, serves as its tag.
            backStack.add(R.id.content_frame, listFragment, String.valueOf(listFragment.hashCode()));
        }
        else {
            // Used when a fragment is already in the container, such as after recreation;
            // replacing it keeps listFragment pointing at the fragment that is shown.
            backStack.replace(R.id.content_frame, listFragment, String.valueOf(listFragment.hashCode()));
        }
        backStack.commit();
        invalidateOptionsMenu();
    }
}
