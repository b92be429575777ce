/*
 * A static screen: onCreate only inflates the activity_kin_description layout and sets the title,
 * and it loads no data and keeps no state.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;

import com.boiseriders.R;

import app.base.BaseActivity;

/**
 * "What is Kin?" screen opened from a Kin task card: explains what Kin is and how tasks earn it.
 */
public class KinDescriptionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kin_description);
        setTitle(R.string.common_what_is_kin);
    }
}
