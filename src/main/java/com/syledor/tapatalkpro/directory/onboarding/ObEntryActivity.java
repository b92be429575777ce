/*
 * Hosts the welcome fragment in the content frame with the toolbar hidden. Activity results are
 * passed on to that fragment.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.boiseriders.R;

import app.base.BaseActivity;
import app.onboarding.welcome.WelcomeFragment;

/**
 * The entry for users who are not signed in to the app (onboarding): the welcome pages, then
 * sign-in or sign-up.
 */
public class ObEntryActivity extends BaseActivity {

    public WelcomeFragment welcomeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        // After a recreation the fragment manager has already restored the fragment, so it is
        // looked up first. A new one is added only when none exists; adding unconditionally would
        // stack a second welcome page on the restored one.
        welcomeFragment = (WelcomeFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (welcomeFragment == null) {
            welcomeFragment = new WelcomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, welcomeFragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The social sign-in the welcome page started reports back here.
        if (welcomeFragment != null) {
            welcomeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
