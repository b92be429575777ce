/*
 * Shows no layout of its own and passes itself and its launch intent to ByoHelper.checkLicense,
 * which decides every screen shown after it.
 */
package com.syledor.tapatalkpro;

import android.app.Activity;
import android.os.Bundle;

import app.forum.byo.ByoHelper;

/**
 * The launcher: checks this build's licence with the backend. ByoHelper opens the forum, or
 * shows the demo, invalid-licence or access-denied dialog.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ByoHelper.checkLicense(this, getIntent());
    }
}
