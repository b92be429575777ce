/*
 * Hosts AvatarUploadFragment in its container and hands it the intent extras as its arguments.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.os.Bundle;

import com.boiseriders.R;

import app.base.BaseActivity;
import app.onboarding2.AvatarUploadFragment;

/**
 * Last sign-up step: username and avatar (AvatarUploadFragment), which then creates the account
 * with the email and password, or the social token, passed in the intent.
 */
public class ObUploadAvatarActivity extends BaseActivity {

    public AvatarUploadFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ob_upload_avatar);
        // Only a first start adds the fragment. After a recreation the manager restores it, so it
        // is looked up instead; this sets the field without adding a second copy.
        if (savedInstanceState == null) {
            fragment = new AvatarUploadFragment();
            // The extras are copied into a new Bundle, or an empty one when there are none, so the
            // fragment always has arguments.
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ob_upload_avatar_container, fragment).commit();
        } else {
            fragment = (AvatarUploadFragment) getSupportFragmentManager().findFragmentById(R.id.ob_upload_avatar_container);
        }
    }
}
