package app.sidemenu;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import app.util.ForumUtils;
import i.b.k.c;

/**
 * Drawer toggle that keeps a reference to the activity. The two int arguments go to the superclass
 * as content-description resources.
 */
public class SlidingMenuToggle extends c {

    public final SlidingMenuActivity activity;

    public SlidingMenuToggle(SlidingMenuActivity activity, Activity hostActivity, DrawerLayout drawer,
        Toolbar toolBar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(hostActivity, drawer, toolBar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    // Drawer opened.
    @Override
    public void a(View view) {
        // Opening the drawer hides the soft keyboard for the view passed in.
        ForumUtils.hideKeyboardFromView(activity, view);
        a(1.0F);
        if (e) {
            a.a(g);
        }
    }

    // Drawer closed.
    @Override
    public void b(View view) {
        a(0.0F);
        if (e) {
            a.a(f_3);
        }
    }
}
