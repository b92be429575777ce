/*
 * Drawer toggle for the sliding menu that links the drawer to the toolbar's navigation button
 * through the base class. Its one addition is that opening the drawer first hides the soft
 * keyboard for the given view.
 */
package app.sidemenu;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import app.util.ForumUtils;
import androidx.appcompat.app.ActionBarDrawerToggle;

public class SlidingMenuToggle extends ActionBarDrawerToggle {

    public final SlidingMenuActivity activity;

    public SlidingMenuToggle(SlidingMenuActivity activity, Activity hostActivity, DrawerLayout drawer,
        Toolbar toolBar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        // The base toggle uses hostActivity, while the separate SlidingMenuActivity is kept only
        // for keyboard handling, so the two may differ.
        super(hostActivity, drawer, toolBar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    // Drawer opened.
    @Override
    public void onDrawerOpened(View view) {
        // The keyboard is hidden before the base class updates the toggle, using the stored
        // activity rather than the host passed to the base class.
        ForumUtils.hideKeyboardFromView(activity, view);
        // The toggle moves to its open position and takes the close description.
        super.onDrawerOpened(view);
    }

    // Drawer closed.
    @Override
    public void onDrawerClosed(View view) {
        // Closing adds nothing to the base class behaviour.
        super.onDrawerClosed(view);
    }
}
