/*
 * Hosts a FollowListFragment full-screen for a profile's following or followers list, started for
 * result with request code 100. The static starters put the list type, account id and item count
 * into extras, and onCreate passes those extras unchanged to a new fragment as its arguments. The
 * activity forwards activity results to that fragment and, on back, returns the fragment's result
 * intent to the caller.
 */
package com.syledor.tapatalkpro.directory.follow;

import android.app.Activity;
import android.content.Intent;

import com.boiseriders.R;

import app.endless.ThemeUtils;
import app.follow.list.FollowListFragment;

import androidx.appcompat.app.ActionBar;

import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;

public class FollowListActivity extends BaseActivity {

    /**
     * Created in onCreate; the result and back handlers check for null so they do nothing before
     * that.
     */
    public FollowListFragment listFragment;

    public static void startFollowing(Activity activity, int auid, int itemCount) {
        Intent intent = new Intent(activity, FollowListActivity.class);
        // The enum goes in as a Serializable extra; these keys reach the fragment because onCreate
        // hands the whole extras bundle over as its arguments.
        intent.putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWING);
        intent.putExtra("follow_list_auid", auid);
        intent.putExtra("follow_list_item_count", itemCount);
        activity.startActivityForResult(intent, 100);
    }

    public static void startFollowers(Activity activity, int auid, int itemCount) {
        Intent intent = new Intent(activity, FollowListActivity.class);
        intent.putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWERS);
        intent.putExtra("follow_list_auid", auid);
        intent.putExtra("follow_list_item_count", itemCount);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listFragment != null) {
            // The fragment sees each result before the base activity handles it.
            listFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (listFragment != null) {
            // The result must be set before super finishes the activity, or the caller would not
            // receive it.
            setResult(Activity.RESULT_OK, listFragment.getResultIntent());
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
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
        listFragment.setArguments(getIntent().getExtras());
        FragmentTransaction backStack = getSupportFragmentManager().beginTransaction();

        // op 1 adds the fragment when the container is still empty
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            backStack.add(R.id.content_frame, listFragment, String.valueOf(listFragment.hashCode()));
        }
        else {
            // Reached when the container already holds a fragment, such as one restored after
            // recreation; replacing it keeps listFragment pointing at the fragment actually shown.
            backStack.replace(R.id.content_frame, listFragment, String.valueOf(listFragment.hashCode()));
        }
        backStack.commit();
        invalidateOptionsMenu();

    }
}
