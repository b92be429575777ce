/*
 * Forwards each newly selected pager position to updateSnackbar, so the snackbar follows both
 * swipes and the page changes made by tab taps.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import androidx.viewpager.widget.ViewPager;

/**
 * The invite snackbar follows the page shown.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final EmailContactActivity activity;

    public PageChangeListener(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateSnackbar(position);
    }
}
