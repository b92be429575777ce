/*
 * Screen titled with the groups string that hosts a TeldaRaFragment in the content frame; start()
 * opens it from a given context.
 */
package com.syledor.tapatalkpro.directory.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.boiseriders.R;

import app.endless.ThemeUtils;
import app.subscribe.adapter.TeldaRaFragment;
import app.base.BaseActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FollowingGroupsActivity extends BaseActivity {

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, and it is
     * not set here, so callers should pass an Activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FollowingGroupsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        setTitle(getString(R.string.groups));
        // On recreation the fragment manager restores the earlier fragment itself, and adding
        // another would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        TeldaRaFragment groupsFragment = new TeldaRaFragment();
        // The fragment is given a direct reference to this activity before the commit.
        groupsFragment.activity = this;
        transaction.add(R.id.content_frame, groupsFragment);
        transaction.commit();
    }
}
