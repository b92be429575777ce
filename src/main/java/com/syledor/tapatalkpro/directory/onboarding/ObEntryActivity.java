package com.syledor.tapatalkpro.directory.onboarding;

import app.base.BaseActivity;

/**
 * The entry for users who are not signed in to the app (onboarding): the welcome pages, then
 * sign-in or sign-up.
 */
public class ObEntryActivity extends BaseActivity {
}
